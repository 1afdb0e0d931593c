/*
 * Builds the switch button palette from the dark-mode flag and the text and background tokens. It
 * picks a knob colour from the background's darkness, derives alpha-scaled text and knob colours,
 * and assembles three ColorSet rows that differ only in their first colour, plus an
 * all-transparent fourth row. Several constants share values (0.4, 0.6, 1.0), so the dark and
 * light factor choices overlap.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class SwitchThemeBuilder extends ValueComputation<ButtonPalette> {

    static final SwitchThemeBuilder INSTANCE = new SwitchThemeBuilder();

    static final float MIN_SCALE_LOW = 0.2f;
    static final float SOFT_SCALE = 0.4f;
    static final float SOFT_SCALE_ALT = 0.4f;
    static final float BOLD_SCALE = 0.6f;
    static final float BOLD_SCALE_ALT = 0.6f;
    static final float FULL_SCALE = 1.0f;
    static final float TINY_SCALE = 0.1f;
    static final float SMALL_SCALE = 0.25f;
    static final float MID_SCALE = 0.35f;
    static final float BOLD_SCALE_B = 0.6f;
    static final float BOLD_SCALE_C = 0.6f;
    static final float FULL_SCALE_B = 1.0f;

    static final ArgbColor WHITE = new ArgbColor(0xFFFFFFFF);
    static final ArgbColor SHADOW_COLOR = new ArgbColor(0xF200000C);

    private SwitchThemeBuilder() {
    }

    @Override
    public ButtonPalette compute(ButtonPalette previous, ThemeReader reader) {
        var isDark = reader.read(ThemeFlags.DARK_MODE);
        var foreground = reader.read(ThemeTokens.text);
        var surface = reader.read(ThemeTokens.background);

        // The knob colour follows ColorMath2.isDark of the background, not the DARK_MODE flag, so
        // the two can disagree.
        ArgbColor knobColor = ColorMath2.isDark(surface) ? SHADOW_COLOR : WHITE;
        ArgbColor transparent = new ArgbColor(0x00000000);

        ColorSet zeroRow = new ColorSet(
            transparent, transparent, transparent,
            transparent, transparent, transparent,
            transparent, transparent);

        // The hover band is shared by all three rows. A text alpha of 255 gives 64 in dark mode (×
        // 0.25) or 26 in light mode (× 0.1, which is 25.5 rounded up).
        ArgbColor hoverBand = scaleColor(foreground, isDark ? SMALL_SCALE : TINY_SCALE);

        // In dark mode the knob colours keep 0.6 and 1.0 of the knob alpha; in light mode they
        // keep 0.35 and 0.6.
        float bulbDimFactor = isDark ? BOLD_SCALE_B : MID_SCALE;
        float bulbFullFactor = isDark ? FULL_SCALE_B : BOLD_SCALE_C;
        ArgbColor bulbDimColor = scaleColor(knobColor, bulbDimFactor);
        ArgbColor bulbFullColor = scaleColor(knobColor, bulbFullFactor);

        // The factors are 0.4, 0.6 and 1.0 in dark mode and 0.2, 0.4 and 0.6 in light mode. With a
        // text alpha of 255 in light mode, the rows get alphas 51, 102 and 153.
        float softF = isDark ? SOFT_SCALE : MIN_SCALE_LOW;
        float boldF = isDark ? BOLD_SCALE : SOFT_SCALE_ALT;
        float fullF = isDark ? FULL_SCALE : BOLD_SCALE;
        ArgbColor softFg = scaleColor(foreground, softF);
        ArgbColor boldFg = scaleColor(foreground, boldF);
        ArgbColor fullFg = scaleColor(foreground, fullF);

        // The rows differ only in their first colour; hover band and knob colours sit in the
        // third, sixth and seventh slots.
        ColorSet quiet = new ColorSet(
            softFg, transparent, hoverBand,
            transparent, transparent,
            bulbDimColor, bulbFullColor, transparent);
        ColorSet standard = new ColorSet(
            boldFg, transparent, hoverBand,
            transparent, transparent,
            bulbDimColor, bulbFullColor, transparent);
        ColorSet emphatic = new ColorSet(
            fullFg, transparent, hoverBand,
            transparent, transparent,
            bulbDimColor, bulbFullColor, transparent);

        // The all-transparent row goes fourth, followed by a fixed 1.0.
        return new ButtonPalette(quiet, standard, emphatic, zeroRow, FULL_SCALE);
    }

    private static ArgbColor scaleColor(ArgbColor base, float factor) {
        return ColorMath2.withAlpha(base, Math.round(base.alphaByte() * factor));
    }
}
