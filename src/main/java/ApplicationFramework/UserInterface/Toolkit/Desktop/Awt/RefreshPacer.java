package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.util.Objects;
import java.util.function.LongSupplier;

/**
 * Paces the delivery of paint frames to the display's refresh rate, letting at
 * most one frame through per refresh interval and deferring the rest.
 * <p>
 * The clock and the deferral mechanism are supplied to the constructor.
 */
final class RefreshPacer
{
	/**
	 * The assumed refresh rate when the device does not report a usable one.
	 */
	static final int DEFAULT_REFRESH_RATE = 60;

	/**
	 * The lowest refresh rate that is taken from the device.
	 */
	static final int MIN_REFRESH_RATE = 20;

	/**
	 * The highest refresh rate that paces frames.
	 */
	static final int MAX_REFRESH_RATE = 60;

	/**
	 * How far past the next frame time a pending frame must be before a new
	 * request runs it at once.
	 */
	static final long SETTLE_NANOS = 250_000_000L;

	private static final long NANOS_PER_SECOND = 1_000_000_000L;

	private final LongSupplier clock;
	private final Deferral deferral;
	private long interval;
	private long nextFrameTime;
	private GraphicsDevice device;
	private DeferredTask pendingTask;

	/**
	 * Creates a pacer that uses the system clock and defers through the event
	 * dispatch thread.
	 */
	RefreshPacer()
	{
		this(new NanoClock(), new EventQueueDeferral());
	}

	/**
	 * Creates a pacer with the given clock and deferral mechanism.
	 *
	 * @param clock The clock supplying the current time in nanoseconds.
	 * @param deferral The mechanism that runs a task after a delay.
	 */
	RefreshPacer(LongSupplier clock, Deferral deferral)
	{
		super();

		// 1,000,000,000 / 60 truncates to 16,666,666 ns.
		this.interval = nanosForRate(DEFAULT_REFRESH_RATE);
		this.clock = Objects.requireNonNull(clock, "clock");
		this.deferral = Objects.requireNonNull(deferral, "deferral");

		// The first frame may be painted at once.
		this.nextFrameTime = clock.getAsLong();
	}

	/**
	 * Requests that a frame be painted.
	 * <p>
	 * When the next frame time has been reached, the frame is permitted and
	 * <code>true</code> is returned. Otherwise the task is scheduled to run at
	 * the next frame time. While a scheduled frame is pending, further requests
	 * are dropped, unless the pending frame is overdue by at least
	 * {@link #SETTLE_NANOS}, in which case it is run first.
	 *
	 * @param task The task to run when the frame is deferred.
	 * @return <code>true</code> when a frame may be painted now; otherwise
	 *         <code>false</code>.
	 */
	boolean requestFrame(Runnable task)
	{
		long now;

		now = this.clock.getAsLong();

		// A pending frame blocks new requests until it is overdue; then it runs now.
		if(this.pendingTask != null)
		{
			// Compared by difference so the test still holds if the nanosecond counter wraps.
			if(now - this.nextFrameTime < SETTLE_NANOS)
				return false;
			// Overdue by at least 250 ms: the stale frame runs now, and this request is judged
			// afterwards.
			this.pendingTask.run();
		}

		// Before deferring, adopt the refresh rate of a newly set device.
		if(now - this.nextFrameTime < 0L)
			updateRefreshInterval();

		// Tested again because a new device can pull the next frame time back: going from 30 Hz to
		// 60 Hz moves it 16,666,667 ns earlier, possibly into the past.
		if(now - this.nextFrameTime >= 0L)
		{
			// The next frame is timed from this request.
			this.nextFrameTime = now + this.interval;
			return true;
		}
		else
		{
			// Defer the task until the next frame time.
			DeferredTask deferred;

			deferred = new DeferredTask(this, task);
			// Any earlier scheduled task now does nothing when it fires, since runDeferred matches
			// by identity.
			this.pendingTask = deferred;
			this.deferral.schedule(this.nextFrameTime - now, deferred);

			return false;
		}
	}

	/**
	 * Sets the device whose refresh rate drives the pacing interval.
	 *
	 * @param newDevice The display device. It must not be <code>null</code>.
	 */
	void setDevice(GraphicsDevice newDevice)
	{
		this.device = Objects.requireNonNull(newDevice, "device");
	}

	/**
	 * Returns the current interval between paint frames.
	 *
	 * @return The interval, in nanoseconds.
	 */
	long getInterval()
	{
		return this.interval;
	}

	/**
	 * Computes the interval for a refresh rate, clamped to the pacing range and
	 * substituting the default refresh rate for an unknown or unusable one.
	 *
	 * @param rate The refresh rate in Hertz, or zero when it is unknown.
	 * @return The interval between paint frames, in nanoseconds.
	 */
	static long nanosForRate(int rate)
	{
		int refreshRate;

		refreshRate = (rate >= MIN_REFRESH_RATE) ? rate : DEFAULT_REFRESH_RATE;

		// 144 Hz is capped to 60, giving 16,666,666 ns; 20 Hz gives 50,000,000. The divisor is
		// never below 20.
		return NANOS_PER_SECOND / Math.min(refreshRate, MAX_REFRESH_RATE);
	}

	void runDeferred(DeferredTask task)
	{
		// Only the pending task may run; a superseded or already run one does nothing.
		if(task != this.pendingTask)
			return;
		// The pending task is cleared before the frame is painted, so that painting
		// may request the next frame.
		this.pendingTask = null;

		long now;

		// The next frame time is advanced from the scheduled time rather than the
		// arrival time. When the advance lands in the past because the frame arrived
		// late, it is taken from the arrival time instead.
		now = this.clock.getAsLong();
		this.nextFrameTime += this.interval;
		// With a 16,666,666 ns interval, a frame due at T that arrives at T+2 ms sets the next to
		// T+16.67 ms. If it arrives at T+20 ms, the next is the arrival time plus 16.67 ms.
		if(now - this.nextFrameTime >= 0L)
			this.nextFrameTime = now + this.interval;

		// Painting comes last, so a request made while painting sees the updated next frame time.
		task.paintTask.run();
	}

	private void updateRefreshInterval()
	{
		GraphicsDevice current;

		current = this.device;
		// The device is read once and then forgotten.
		if(current == null)
			return;
		this.device = null;

		// The next frame time is shifted by the change in interval.
		long nanos;

		nanos = nanosForRate(refreshRateOf(current));
		// From 60 Hz to 30 Hz, 16,666,666 becomes 33,333,333 and the next frame moves 16,666,667
		// ns later.
		this.nextFrameTime += nanos - this.interval;
		this.interval = nanos;
	}

	private static int refreshRateOf(GraphicsDevice target)
	{
		DisplayMode mode;

		try
		{
			mode = target.getDisplayMode();
		}
		catch(RuntimeException exception)
		{
			// A failure to read the current mode is treated as an unknown rate, and
			// the default resolves it.
			return 0;
		}
		if(mode == null)
			return 0;

		// An unknown rate is reported as 0, which nanosForRate replaces with the default.
		return mode.getRefreshRate();
	}
}
