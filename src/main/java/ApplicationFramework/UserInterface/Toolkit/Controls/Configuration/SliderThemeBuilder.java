/*
 * Builds the slider style table from the text, muted, accent and disabled foreground tokens. It
 * produces a plain level, five border levels whose first colour is the text or accent colour with
 * alpha scaled by an increasing factor, and two muted variants. Three of the border styles are
 * reused in the last style slots. The class also exposes scaleColor at package level, and
 * InputThemeBuilder calls it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ResolvedStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class SliderThemeBuilder extends ValueComputation<ThemeStyle> {

    static final SliderThemeBuilder INSTANCE = new SliderThemeBuilder();

    /**
     * These are increasing alpha multipliers. The two smallest scale the text colour; the three
     * larger ones scale the accent colour.
     */
    static final float LEVEL_TINY = 0.04f;
    static final float LEVEL_SMALL = 0.08f;
    static final float LEVEL_MEDIUM = 0.25f;
    static final float LEVEL_LARGE = 0.32f;
    static final float LEVEL_XLARGE = 0.39f;

    private SliderThemeBuilder() {
    }

    @Override
    public ThemeStyle compute(ThemeStyle previous, ThemeReader reader) {
        ArgbColor primaryText = reader.read(ThemeTokens.text);
        ArgbColor secondaryText = reader.read(ThemeTokens.muted);
        ArgbColor accentBase = reader.read(ThemeTokens.accent);
        ArgbColor disabledText = reader.read(ThemeTokens.disabledForeground);

        ArgbColor transparent = new ArgbColor(0x00000000);

        // The plain level has transparent first, second and last colours and no alpha-scaled
        // colour.
        ResolvedStyle defaultLevel = new ResolvedStyle(
            transparent,
            transparent,
            primaryText,
            secondaryText,
            transparent);

        // With a text alpha of 255, the first colour gets alpha round(255 × 0.04) = 10 here and
        // round(255 × 0.08) = 20 for smallBorder.
        ResolvedStyle tinyBorder = createBorderSet(primaryText, LEVEL_TINY, primaryText, secondaryText);
        ResolvedStyle smallBorder = createBorderSet(primaryText, LEVEL_SMALL, primaryText, secondaryText);
        // With an accent alpha of 255, these give alphas 64, 82 and 99 (0.25, 0.32 and 0.39 times
        // 255, rounded).
        ResolvedStyle mediumBorder = createBorderSet(accentBase, LEVEL_MEDIUM, primaryText, secondaryText);
        ResolvedStyle largeBorder = createBorderSet(accentBase, LEVEL_LARGE, primaryText, secondaryText);
        ResolvedStyle xlargeBorder = createBorderSet(accentBase, LEVEL_XLARGE, primaryText, secondaryText);

        ResolvedStyle mutedLevel = new ResolvedStyle(
            transparent,
            transparent,
            disabledText,
            disabledText,
            transparent);

        // This uses the same accent level as mediumBorder but puts the disabled colour in both
        // edge slots.
        ResolvedStyle mutedBorder = createBorderSet(accentBase, LEVEL_MEDIUM, disabledText, disabledText);

        // The tiny, medium and large border instances appear twice each; the style ends with false
        // and a fixed 1.0.
        return new ThemeStyle(
            defaultLevel,
            tinyBorder,
            smallBorder,
            mediumBorder,
            largeBorder,
            xlargeBorder,
            mutedLevel,
            mutedBorder,
            tinyBorder,
            mediumBorder,
            largeBorder,
            false,
            1.0f);
    }

    /**
     * Only the first colour is alpha-scaled; the two edge colours pass through unchanged and the
     * other two slots are transparent.
     */
    private static ResolvedStyle createBorderSet(ArgbColor base, float alphaScale, ArgbColor edgeDefault, ArgbColor edgeRaised) {
        ArgbColor scaled = scaleColor(base, alphaScale);
        ArgbColor transparent = new ArgbColor(0x00000000);
        return new ResolvedStyle(
            scaled,
            transparent,
            edgeDefault,
            edgeRaised,
            transparent);
    }

    /**
     * This is package-visible, so changing it also changes the input rim computed in
     * InputThemeBuilder.
     */
    static ArgbColor scaleColor(ArgbColor base, float factor) {
        return ColorMath2.withAlpha(base, Math.round(base.alphaByte() * factor));
    }
}
