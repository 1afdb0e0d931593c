package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Arrays;

/** Identifies an image embedded in a PDF by the digest of its pixels, so repeats share one object. */
final class ImageKey
{
	private final byte[] digest;

	ImageKey(final byte[] digest)
	{
		this.digest = digest.clone();
	}

	@Override public boolean equals(final Object other)
	{
		return other instanceof ImageKey key && Arrays.equals(this.digest, key.digest);
	}

	@Override public int hashCode()
	{
		return Arrays.hashCode(this.digest);
	}
}
