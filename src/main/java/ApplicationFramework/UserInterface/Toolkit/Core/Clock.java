package ApplicationFramework.UserInterface.Toolkit.Core;

/**
 * Millisecond clock.
 */
public interface Clock {

    /**
     * Returns the current time in milliseconds since an arbitrary fixed origin.
     */
    long nowMillis();

    /** Same as {@link #nowMillis()}. */
    default long now() {
        return nowMillis();
    }

    /** Same as {@link #nowMillis()}. */
    default long currentTime() {
        return nowMillis();
    }

    /**
     * {@return the system clock, backed by the system monotonic nanosecond timer}
     */
    static Clock system() {
        // Always returns the same instance. Its readings are not wall-clock time.
        return SystemClock.INSTANCE;
    }
}
