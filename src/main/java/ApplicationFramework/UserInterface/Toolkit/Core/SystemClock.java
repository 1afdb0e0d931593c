package ApplicationFramework.UserInterface.Toolkit.Core;

/** Clock backed by the monotonic system nanosecond timer. */
final class SystemClock implements Clock {

    static final Clock INSTANCE = new SystemClock();

    private SystemClock() {
    }

    @Override
    public long nowMillis() {
        // Nanoseconds are truncated to whole milliseconds. Readings are monotonic but unrelated to
        // wall time.
        return System.nanoTime() / 1_000_000L;
    }
}
