/*
 * Builds the checkbox colour theme from the current theme tokens. It reads the dark-mode flag plus
 * the text, accent fill, well surface and disabled foreground tokens through the ThemeReader, then
 * builds three CheckboxStateColors sets and wraps them in a new CheckboxTheme. Most derived
 * colours keep their RGB and change only alpha: scaleColor multiplies it and inverseScaleColor
 * divides it, capped at 255. The disabled set depends on a contrast floor from pickContrastLevel,
 * and that same floor is stored in the result.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxStateColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class CheckboxThemeBuilder extends ValueComputation<CheckboxTheme> {

    /**
     * The constructor is private, so this is the single instance; the class keeps no per-call
     * state.
     */
    static final CheckboxThemeBuilder INSTANCE = new CheckboxThemeBuilder();

    static final float FAINT_LEVEL = 0.15f;
    static final float SOFT_LEVEL = 0.30f;
    static final float LIGHT_LEVEL = 0.20f;
    static final float MEDIUM_LEVEL = 0.40f;
    static final float HALF_LEVEL = 0.50f;
    static final float STRONG_LEVEL = 0.80f;

    static final ArgbColor OVERLAY_A = new ArgbColor(0x1A000006);
    static final ArgbColor OVERLAY_B = new ArgbColor(0x59000006);
    static final ArgbColor OVERLAY_C = new ArgbColor(0x33000006);

    private static final ArgbColor WHITE = new ArgbColor(0xFFFFFFFF);
    private static final int MAX_CHANNEL = 0xFF;

    private CheckboxThemeBuilder() {
    }

    @Override
    public CheckboxTheme compute(CheckboxTheme previous, ThemeReader reader) {
        var isDark = reader.read(ThemeFlags.DARK_MODE);
        var textBase = reader.read(ThemeTokens.text);
        var accentAppearance = reader.read(ThemeTokens.accentFillAppearance);
        var wellBase = reader.read(ThemeTokens.wellSurface);

        ArgbColor transparent = new ArgbColor(0x00000000);

        // Dark mode raises both factors. For a fully opaque text colour (alpha 255), the faint
        // alpha is round(255 × 0.15) = 38 in light mode and round(255 × 0.30) = 77 in dark mode.
        float faintFactor = isDark ? SOFT_LEVEL : FAINT_LEVEL;
        float softFactor = isDark ? MEDIUM_LEVEL : LIGHT_LEVEL;
        ArgbColor faintText = scaleColor(textBase, faintFactor);
        ArgbColor softText = scaleColor(textBase, softFactor);
        // In light mode this slot is fully transparent rather than a half-alpha text colour.
        ArgbColor halfText = isDark ? scaleColor(textBase, HALF_LEVEL) : transparent;

        // Interpolates between the well surface and WHITE at STRONG_LEVEL. The unchecked and
        // disabled sets use this blend; the checked set uses plain WHITE in the same slot.
        ArgbColor blendedSurface = ColorInterpolator.INSTANCE.interpolate(wellBase, WHITE, STRONG_LEVEL);
        ArgbColor middleBorder = isDark ? OVERLAY_B : OVERLAY_A;

        ArgbColor idleBg = accentAppearance.base();

        CheckboxStateColors uncheckedEnabled = new CheckboxStateColors(
            faintText,
            halfText,
            idleBg,
            transparent,
            blendedSurface,
            middleBorder,
            middleBorder,
            middleBorder,
            OVERLAY_C,
            transparent);

        ArgbColor checkedIdleBg = accentAppearance.alternate();

        CheckboxStateColors checkedEnabled = new CheckboxStateColors(
            softText,
            halfText,
            checkedIdleBg,
            transparent,
            WHITE,
            middleBorder,
            middleBorder,
            middleBorder,
            OVERLAY_C,
            transparent);

        // The floor is at least 0.4 in dark mode and 0.5 in light mode, so inverseScaleColor never
        // divides by zero here.
        float dimFloor = pickContrastLevel(reader, isDark);
        // Dividing by a floor below 1 raises alpha. For example, alpha 80 / 0.5 = 160, and alpha
        // 120 / 0.4 = 300, which is clamped to 255.
        ArgbColor dimmedText = inverseScaleColor(
            reader.read(ThemeTokens.disabledForeground), dimFloor);

        ArgbColor faintDim = scaleColor(dimmedText, faintFactor);
        ArgbColor halfDim = isDark ? scaleColor(dimmedText, HALF_LEVEL) : transparent;
        ArgbColor dimmedAccent = inverseScaleColor(
            accentAppearance.dim(), dimFloor);

        CheckboxStateColors dimmedDisabled = new CheckboxStateColors(
            faintDim,
            halfDim,
            dimmedAccent,
            transparent,
            blendedSurface,
            middleBorder,
            middleBorder,
            middleBorder,
            transparent,
            transparent);

        // The same unchecked and checked instances are each passed to two slots, and the contrast
        // floor is passed through as the last argument.
        return new CheckboxTheme(
            uncheckedEnabled,
            checkedEnabled,
            checkedEnabled,
            uncheckedEnabled,
            dimmedDisabled,
            true,
            dimFloor);
    }

    // Picks the largest of the base level and the alpha levels of the relevant theme colors.
    private static float pickContrastLevel(ThemeReader reader, boolean isDark) {
        float primaryLevel = isDark ? 0.4f : 0.5f;
        // In light mode, 0.5 × 255 = 127.5 rounds to 128; in dark mode, 0.4 × 255 = 102.
        int primarySlot = Math.round(primaryLevel * MAX_CHANNEL);

        AccentFillAppearance accentApp = reader.read(ThemeTokens.accentFillAppearance);
        int dimSlot = accentApp.dim().alphaByte();
        int hoverSlot = accentApp.hover().alphaByte();
        int peakAccent = Math.max(Math.max(primarySlot, dimSlot), hoverSlot);
        // If no token alpha beats the base slot, the exact base level is returned instead of
        // 128/255. An accent dim alpha of 153 in dark mode beats 102 and gives 153/255 = 0.6.
        float softenedByAccent = peakAccent == primarySlot ? primaryLevel : (float) peakAccent / MAX_CHANNEL;

        int disabledSlot = reader.read(ThemeTokens.disabledForeground).alphaByte();
        int accentDimSlot = reader.read(ThemeTokens.gradientSheenAppearance).dim().alphaByte();
        int peakTextureAlpha = Math.max(Math.max(primarySlot, disabledSlot), accentDimSlot);
        float softenedByTexture = peakTextureAlpha == primarySlot ? primaryLevel : (float) peakTextureAlpha / MAX_CHANNEL;

        return Math.max(softenedByAccent, softenedByTexture);
    }

    private static ArgbColor scaleColor(ArgbColor base, float factor) {
        // Only alpha is rescaled and rounded. For example, alpha 200 × 0.2 = 40.
        return ColorMath2.withAlpha(base, Math.round(base.alphaByte() * factor));
    }

    private static ArgbColor inverseScaleColor(ArgbColor base, float divisor) {
        // The result is capped at MAX_CHANNEL because a divisor below 1 can push alpha past one
        // byte.
        return ColorMath2.withAlpha(base, Math.min(MAX_CHANNEL, Math.round(base.alphaByte() / divisor)));
    }
}
