package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.function.LongSupplier;

/**
 * Monotonic time source backed by {@link System#nanoTime()}.
 */
final class NanoClock implements LongSupplier {
    @Override
    public long getAsLong() {
        // Values only make sense as differences between two readings in one JVM, not as wall-clock
        // time.
        return System.nanoTime();
    }
}
