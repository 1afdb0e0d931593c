package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Pure color-blending utilities shared across skinnable controls and their
 * style-specific painters. Package-private.
 *
 * @categories Control Skins
 */
final class SkinnableColors {

	/** Prevents instantiation. */
	private SkinnableColors() {}

	/**
	 * Linear color blend between two colors at the given {@code step}/{@code total} ratio.
	 * Each RGB channel is interpolated with rounding.
	 *
	 * @param from    the starting color (blend start)
	 * @param to      the ending color (blend end)
	 * @param step    the current interpolation step (0 = {@code from}, total = {@code to})
	 * @param total   the total number of interpolation steps
	 * @return the color at interpolation fraction {@code step/total}
	 */
	static ArgbColor blendColors(final ArgbColor from,
			final ArgbColor to, final int step, final int total) {
		final int r = lerpChannel(from.redByte(), to.redByte(), step, total);
		final int g = lerpChannel(from.greenByte(), to.greenByte(), step, total);
		final int b = lerpChannel(from.blueByte(), to.blueByte(), step, total);
		// The result is built from RGB only, so neither input's alpha is carried over.
		return ArgbColor.ofRgb(r, g, b);
	}

	/** Interpolates a single channel value with rounding. */
	private static int lerpChannel(final int fromByte, final int toByte,
			final int step, final int total) {
		// The product is formed in int before the float cast. Example: 10 to 20, step 1 of 3 gives
		// round(3.33) = 3, so 13. A total of 0 does not throw here because the division is in
		// float.
		return fromByte + Math.round((float) ((toByte - fromByte) * step) / total);
	}

	/**
	 * Mixes two colors by linear interpolation using integer division. The
	 * blend ratio is expressed as an integer fraction: a {@code mix} of 0
	 * returns the channels of {@code a}; a {@code mix} of {@code total}
	 * returns the channels of {@code b}.
	 *
	 * @param a     the first color
	 * @param b     the second color
	 * @param mix   the blend weight ({@code 0..total})
	 * @param total the denominator of the blend fraction
	 * @return the color blending {@code a} and {@code b}
	 */
	static ArgbColor mixColors(final ArgbColor a, final ArgbColor b,
			final int mix, final int total) {
		// Integer division truncates, so results can sit one below blendColors. Example: 0 to 200
		// with mix 1 of 3 gives 66 here and 67 there. A total of 0 throws ArithmeticException.
		final int remaining = total - mix;
		final int r = (a.redByte() * remaining + b.redByte() * mix)
				/ total;
		final int g = (a.greenByte() * remaining + b.greenByte() * mix)
				/ total;
		final int bl = (a.blueByte() * remaining + b.blueByte() * mix)
				/ total;
		// Only RGB is blended, so the alpha of a and b is not carried over.
		return ArgbColor.ofRgb(r, g, bl);
	}
}
