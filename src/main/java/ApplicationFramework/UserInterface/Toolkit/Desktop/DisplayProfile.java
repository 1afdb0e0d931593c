/*
 * Immutable snapshot of a display's geometry: a device id, a virtual-screen origin and size,
 * per-axis scale factors and a logical content size, tagged with a generation number. A profile is
 * either the shared unobserved placeholder or one built by observed, which validates its
 * arguments. isObserved tells the two apart by whether a device id is present. Every getter calls
 * ensureObserved first, so reading any field of the placeholder throws IllegalStateException, and
 * callers must check isObserved before reading.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Objects;

public final class DisplayProfile
{
        /**
         * The only instance with a null deviceId; its zeros and unit scales can never be read,
         * because every getter rejects it.
         */
        private static final DisplayProfile UNOBSERVED =
            new DisplayProfile(0L, null, 0, 0, 0, 0, 1.0, 1.0, 0, 0);
	private final long generation;
        private final String deviceId;
	private final int originX;
	private final int originY;
	private final int virtualWidth;
	private final int virtualHeight;
	private final double scaleX;
	private final double scaleY;
	private final int logicalWidth;
	private final int logicalHeight;

        /**
         * Performs no checks, so it is called only for UNOBSERVED and from observed after
         * validation.
         */
        private DisplayProfile(long generation, String deviceId, int originX, int originY,
			       int virtualWidth, int virtualHeight, double scaleX,
			       double scaleY, int logicalWidth, int logicalHeight)
	{
		this.generation = generation;
                this.deviceId = deviceId;
		this.originX = originX;
		this.originY = originY;
		this.virtualWidth = virtualWidth;
		this.virtualHeight = virtualHeight;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.logicalWidth = logicalWidth;
		this.logicalHeight = logicalHeight;
	}

        public static DisplayProfile unobserved()
	{
                return UNOBSERVED;
	}

        /**
         * Checks run in order and the first failure throws. For example, generation 0 fails at
         * once, while generation 3 with width 1920, scale 1.25 and logicalHeight -1 fails only at
         * the last check. Origins are not checked, so a negative originX or originY is accepted.
         */
        public static DisplayProfile observed(long generation, String deviceId,
            int originX, int originY, int virtualWidth, int virtualHeight,
            double scaleX, double scaleY, int logicalWidth, int logicalHeight)
	{
            if (generation <= 0L)
                throw new IllegalArgumentException("known generation must be positive");
            var checkedDeviceId = Objects.requireNonNull(deviceId, "deviceId");
            if (virtualWidth <= 0)
                throw new IllegalArgumentException("virtual-screen width must be positive");
            if (virtualHeight <= 0)
                throw new IllegalArgumentException("virtual-screen height must be positive");
            requirePositiveFinite(scaleX, "scaleX");
            requirePositiveFinite(scaleY, "scaleY");
            // Zero logical width or height passes; only negative values are rejected.
            if (logicalWidth < 0)
                throw new IllegalArgumentException("logical content width must not be negative");
            if (logicalHeight < 0)
                throw new IllegalArgumentException("logical content height must not be negative");
            return new DisplayProfile(generation, checkedDeviceId, originX,
                originY, virtualWidth, virtualHeight, scaleX, scaleY,
                logicalWidth, logicalHeight);
	}

        public boolean isObserved()
	{
                return deviceId != null;
	}

	public long getGeneration()
	{
		ensureObserved();
		return generation;
	}

        public String getDeviceId()
	{
		ensureObserved();
                return deviceId;
	}

	public int getOriginX()
	{
		ensureObserved();
		return originX;
	}

	public int getOriginY()
	{
		ensureObserved();
		return originY;
	}

	public int getVirtualWidth()
	{
		ensureObserved();
		return virtualWidth;
	}

	public int getVirtualHeight()
	{
		ensureObserved();
		return virtualHeight;
	}

	public double getScaleX()
	{
		ensureObserved();
		return scaleX;
	}

	public double getScaleY()
	{
		ensureObserved();
		return scaleY;
	}

	public int getLogicalWidth()
	{
		ensureObserved();
		return logicalWidth;
	}

	public int getLogicalHeight()
	{
		ensureObserved();
		return logicalHeight;
	}

        private void ensureObserved()
	{
                if (deviceId == null)
			throw new IllegalStateException("display profile has not been observed");
	}

	private static void requirePositiveFinite(double value, String name)
	{
		// Rejects NaN, both infinities, zero and negatives, while 1.5 passes.
		if (!Double.isFinite(value) || value <= 0.0)
			throw new IllegalArgumentException(name + " must be positive and finite");
	}
}
