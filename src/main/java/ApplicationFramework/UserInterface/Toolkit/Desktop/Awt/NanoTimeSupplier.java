/*
 * Exposes the JVM's monotonic nanosecond clock as a LongSupplier, so timing code can take an
 * injected clock.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.function.LongSupplier;

/** Supplies nanoseconds from {@link System#nanoTime()}. */
final class NanoTimeSupplier implements LongSupplier
{
    @Override
    public long getAsLong()
    {
        return java.lang.System.nanoTime();
    }
}
