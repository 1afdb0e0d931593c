package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.ColorGroup;
import ApplicationFramework.UserInterface.Toolkit.Core.ColorScheme;
import ApplicationFramework.UserInterface.Toolkit.Core.ContrastConfig;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Derives Primary and Secondary palettes from the color groups
 * of a color scheme.
 */
public final class PaletteDeriver {

    /**
     * Fraction moved toward the blend hue. At 0.4, primary and on-primary each travel 40% of the
     * way toward the base primary.
     */
    private static final double blendAmount = 0.4;

    /**
     * Holds static helpers only and is never instantiated.
     */
    private PaletteDeriver() {}

    /**
     * Rebuilds {@code base} against the scheme's primary contrast config.
     */
    public static ColorGroup applyPrimary(ColorScheme scheme, ColorGroup base) {
        ContrastConfig config = scheme.inactive();
        // No blending here: the base group is only remapped through the primary config.
        return buildPalette(base, config, null);
    }

    /**
     * Rebuilds {@code base} against the scheme's secondary contrast config.
     */
    public static ColorGroup applySecondary(ColorScheme scheme, ColorGroup base) {
        ContrastConfig config = scheme.disabled();
        return buildPalette(base, config, null);
    }

    /**
     * Derive a Primary palette from the scheme.
     * If the scheme is not customized, uses the base group.
     * Otherwise blends the base group's primary tone into the current group.
     */
    public static ColorGroup derivePrimary(ColorScheme scheme) {
        ContrastConfig config = scheme.inactive();
        // An uncustomized scheme is derived from its base group with no blend. Only a customized
        // one has its current group pulled toward the base primary.
        if (!scheme.changeSelectionColor()) {
            return buildPalette(scheme.view(), config, null);
        }
        return buildPalette(scheme.window(), config, ColorBlender.of(scheme.view().backgroundNormal()));
    }

    /**
     * Derive a Secondary palette from the scheme's current group.
     */
    public static ColorGroup deriveSecondary(ColorScheme scheme) {
        ContrastConfig config = scheme.disabled();
        // Unlike derivePrimary, the secondary palette never blends, whether or not the scheme is
        // customized.
        return buildPalette(scheme.window(), config, null);
    }

    /**
     * Build a palette from a source palette, optionally blending
     * its two base tones toward {@code blendHue}.
     *
     * The swatches are mapped through the config, anchored on the
     * (possibly blended) primary tone.
     */
    private static ColorGroup buildPalette(
            ColorGroup source,
            ContrastConfig config,
            ColorBlender blendHue) {

        ColorBlender primaryTone = ColorBlender.of(source.backgroundNormal());
        ColorBlender onPrimaryTone = ColorBlender.of(source.backgroundAlternate());

        // Blending has to happen before the swatch loop because every swatch is anchored on
        // primaryTone. A blended anchor therefore shifts all ten swatches, not just the primary
        // pair.
        if (blendHue != null) {
            primaryTone = primaryTone.blendToward(blendHue, blendAmount);
            onPrimaryTone = onPrimaryTone.blendToward(blendHue, blendAmount);
        }

        // collectSwatches always returns exactly ten entries, which the fixed indices 0 to 9 below
        // rely on.
        ArgbColor[] sourceTones = collectSwatches(source);
        ArgbColor[] resultTones = new ArgbColor[sourceTones.length];

        for (int index = 0; index < sourceTones.length; index++) {
            ColorBlender entry = ColorBlender.of(sourceTones[index]);
            entry = entry.mapTo(config, primaryTone);
            resultTones[index] = entry.toArgb();
        }

        // The primary pair goes through forConfig rather than mapTo, so it is not anchored on
        // itself.
        ArgbColor primary = primaryTone.forConfig(config).toArgb();
        ArgbColor onPrimary = onPrimaryTone.forConfig(config).toArgb();

        return new ColorGroup(
                primary, onPrimary,
                resultTones[0], resultTones[1], resultTones[2],
                resultTones[3], resultTones[4], resultTones[5],
                resultTones[6], resultTones[7], resultTones[8],
                resultTones[9]);
    }

    // -- Internal helpers ----------------------------------------------------

    private static ArgbColor[] collectSwatches(ColorGroup group) {
        ArgbColor swatch1 = group.foregroundNormal();
        ArgbColor swatch2 = group.foregroundInactive();
        ArgbColor swatch3 = group.foregroundActive();
        ArgbColor swatch4 = group.foregroundLink();
        ArgbColor swatch5 = group.foregroundVisited();
        ArgbColor swatch6 = group.foregroundNegative();
        ArgbColor swatch7 = group.foregroundNeutral();
        ArgbColor swatch8 = group.foregroundPositive();
        ArgbColor swatch9 = group.decorationFocus();
        ArgbColor swatch10 = group.decorationHover();
        return new ArgbColor[] { swatch1, swatch2, swatch3, swatch4, swatch5, swatch6, swatch7, swatch8, swatch9, swatch10 };
    }
}
