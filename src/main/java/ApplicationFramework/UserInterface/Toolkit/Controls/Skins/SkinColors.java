package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Pure color-math utilities shared across skinnable controls and their
 * style-specific painters.  Package-private.
 *
 * @categories Control Skins
 */
final class SkinColors {

	/** Alpha value used when fading surface colors. */
	private static final int FADE_ALPHA = (int)
					(0.375f * 256);

	/** Prevents instantiation. */
	private SkinColors() {}

	/**
	 * Returns a copy of {@code source} with the alpha channel set to
	 * {@link #FADE_ALPHA}, a translucent variant of the supplied color.
	 *
	 * @param source the original color
	 * @return a color with the same RGB channels and {@link #FADE_ALPHA} alpha
	 */
	static ArgbColor withFadedAlpha(final ArgbColor source) {
		// FADE_ALPHA is (int) (0.375 * 256) = 96. The mask drops the source alpha, so 0xFF336699
		// becomes 0x60336699 whatever its original alpha.
		final int argb = (FADE_ALPHA << 24) | (source.argb() & 0xFFFFFF);
		return new ArgbColor(argb);
	}
}
