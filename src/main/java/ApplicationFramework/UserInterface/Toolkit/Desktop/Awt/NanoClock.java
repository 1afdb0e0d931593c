package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.function.LongSupplier;

/**
 * The monotonic system clock, measured in nanoseconds.
 */
final class NanoClock implements LongSupplier
{
	@Override
	public long getAsLong()
	{
		// The value has no fixed origin; only differences between readings mean anything.
		return System.nanoTime();
	}
}
