/*
 * Keeps a WindowPlacementReading for an AWT window, holding its normal outer bounds, whether it is
 * restored or maximized, and a generation that rises with each change. create attaches component,
 * window-state and close listeners; moves and resizes read the window's bounds through
 * WindowDecorator and its extended state, and state changes keep the stored bounds. A close event
 * detaches every listener, after which updates are ignored. The static reading functions are pure,
 * so the update rules can be used without a window.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPlacementReading;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPlacementState;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.util.Objects;

/**
 * Records a window's normal outer bounds and its restored or maximized state from AWT move, resize
 * and window-state events. Iconified states leave the last reading unchanged, and a maximized
 * window keeps its last normal bounds. Each change yields a reading with the next generation.
 */
final class WindowStateTracker extends ComponentAdapter implements WindowStateListener
{
	private final Window window;
	private final WindowAdapter closeListener = new WindowCloseForwarder(this);
	/**
	 * Volatile so getSnapshot can publish the latest reading outside the thread that delivers AWT
	 * events.
	 */
	private volatile WindowPlacementReading snapshot;
	private boolean detached;

	private WindowStateTracker(final Window window, final Rect initialBounds,
			final WindowPlacementState initialState)
	{
		this.window = Objects.requireNonNull(window, "nativeWindow");
		this.snapshot = initialSnapshot(Objects.requireNonNull(initialBounds, "initialNormalOuterBounds"),
				Objects.requireNonNull(initialState, "initialState"));
	}

	/** Creates a tracker and attaches its listeners to the window. */
	static WindowStateTracker create(final Window window, final Rect initialBounds,
			final WindowPlacementState initialState)
	{
		// Listeners are attached only after construction finishes, so no event can reach a tracker
		// that is only partly built.
		final var tracker = new WindowStateTracker(window, initialBounds, initialState);
		tracker.attach();
		return tracker;
	}

	WindowPlacementReading getSnapshot()
	{
		return snapshot;
	}

	@Override
	public void componentMoved(final ComponentEvent event)
	{
		syncBounds();
	}

	@Override
	public void componentResized(final ComponentEvent event)
	{
		syncBounds();
	}

	@Override
	public void windowStateChanged(final WindowEvent event)
	{
		final int newState = event.getNewState();
		// After detach, events already in flight cannot replace the snapshot.
		if (detached) return;
		snapshot = withExtendedState(snapshot, newState);
	}

	void detach()
	{
		if (detached) return;
		detached = true;
		window.removeComponentListener(this);
		if (window instanceof Frame frame) frame.removeWindowStateListener(this);
		window.removeWindowListener(closeListener);
	}

	static WindowPlacementReading initialSnapshot(final Rect normalOuterBounds,
			final WindowPlacementState state)
	{
		final var bounds = Objects.requireNonNull(normalOuterBounds, "normalOuterBounds");
		final var initialState = Objects.requireNonNull(state, "state");
		// Empty initial bounds give an unknown reading, and later maximize or state events keep
		// returning it until a restored window reports a positive size.
		if (bounds.isEmpty()) return WindowPlacementReading.unknown();
		return WindowPlacementReading.of(1L, bounds, initialState);
	}

	static WindowPlacementReading withObservedBounds(final WindowPlacementReading previous,
			final Rectangle observedBounds, final int extendedState)
	{
		final var prior = Objects.requireNonNull(previous, "previous");
		final var bounds = Objects.requireNonNull(observedBounds, "observedBounds");
		// Minimized windows never change the reading, so their bounds are not recorded.
		if (isIconified(extendedState)) return prior;
		if (isMaximized(extendedState))
		{
			if (!prior.isObserved()) return prior;
			// The maximized bounds are not taken as normal bounds; the previous ones are kept.
			return transition(prior, prior.normalOuterBounds(), WindowPlacementState.MAXIMIZED);
		}
		// A zero or negative width or height is ignored, leaving the prior reading unchanged.
		if (bounds.width <= 0 || bounds.height <= 0) return prior;
		return transition(prior, new Rect(bounds.x, bounds.y, bounds.width, bounds.height),
				WindowPlacementState.RESTORED);
	}

	static WindowPlacementReading withExtendedState(final WindowPlacementReading previous,
			final int extendedState)
	{
		final var prior = Objects.requireNonNull(previous, "previous");
		// A state change alone cannot create a first reading, because there are no known normal
		// bounds to pair it with.
		if (isIconified(extendedState) || !prior.isObserved()) return prior;
		return transition(prior, prior.normalOuterBounds(),
				isMaximized(extendedState) ? WindowPlacementState.MAXIMIZED
						: WindowPlacementState.RESTORED);
	}

	private void attach()
	{
		window.addComponentListener(this);
		// Only Frame windows report extended states; other windows are treated as always restored.
		if (window instanceof Frame frame) frame.addWindowStateListener(this);
		// Detaches this tracker when the window is closed.
		window.addWindowListener(closeListener);
	}

	private void syncBounds()
	{
		final int state = extendedState(window);
		recordBounds(WindowDecorator.getContentBounds(window), state);
	}

	private void recordBounds(final Rectangle bounds, final int state)
	{
		if (detached) return;
		snapshot = withObservedBounds(snapshot, bounds, state);
	}

	private static WindowPlacementReading transition(final WindowPlacementReading previous,
			final Rect normalOuterBounds, final WindowPlacementState state)
	{
		// Example: generation 3 restored at (0, 0, 800, 600), then maximized, gives generation 4
		// with the same bounds; a later resize while maximized yields an equal reading, and
		// generation 4 is returned unchanged.
		if (previous.isObserved())
		{
			final boolean sameBounds = previous.normalOuterBounds().equals(normalOuterBounds);
			final boolean sameState = previous.state().equals(state);
			if (sameBounds && sameState) return previous;
			// incrementExact throws ArithmeticException instead of wrapping past Long.MAX_VALUE.
			return WindowPlacementReading.of(
					Math.incrementExact(previous.generation()), normalOuterBounds, state);
		}
		return WindowPlacementReading.of(1L, normalOuterBounds, state);
	}

	private static int extendedState(final Window window)
	{
		return window instanceof Frame frame ? frame.getExtendedState() : Frame.NORMAL;
	}

	private static boolean isIconified(final int extendedState)
	{
		return (extendedState & Frame.ICONIFIED) != 0;
	}

	private static boolean isMaximized(final int extendedState)
	{
		// The mask covers both maximize bits, so a window maximized only horizontally or only
		// vertically also counts as maximized.
		return (extendedState & Frame.MAXIMIZED_BOTH) != 0;
	}
}
