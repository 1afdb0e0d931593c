/*
 * Builds the toggle button theme as an enabled and a disabled ButtonStateColors set plus a
 * contrast floor. Both sets take text-derived backgrounds with scaled alpha, an accent fill, and
 * the warning and error tokens unchanged. The disabled set starts from the disabled foreground,
 * with alpha raised by dividing by the floor from pickContrastLevel and then reduced by the same
 * factors as the enabled set. The floor is also returned inside the ButtonTheme.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonStateColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ToggleThemeBuilder extends ValueComputation<ButtonTheme> {

    static final ToggleThemeBuilder INSTANCE = new ToggleThemeBuilder();

    private ToggleThemeBuilder() {
    }

    @Override
    public ButtonTheme compute(ButtonTheme current, ThemeReader reader) {
        var isDark = reader.read(ThemeFlags.DARK_MODE);
        var textBase = reader.read(ThemeTokens.text);
        var accentAppearance = reader.read(ThemeTokens.accentFillAppearance);
        var warningBase = reader.read(ThemeTokens.warning);
        var errorBase = reader.read(ThemeTokens.error);

        ArgbColor transparent = new ArgbColor(0x00000000);

        // The same factor also scales the disabled idle background, so both sets follow one
        // dark/light choice.
        float lowAlphaScale = isDark ? 0.3f : 0.15f;
        ArgbColor faintText = scaleColor(textBase, lowAlphaScale);
        // In light mode the active background is fully transparent.
        ArgbColor halfText = isDark ? scaleColor(textBase, 0.5f) : transparent;

        ArgbColor enabledIdleBg = faintText;
        ArgbColor enabledActiveBg = halfText;
        ArgbColor enabledAccenFill = accentAppearance.base();

        ButtonStateColors enabledColors = new ButtonStateColors(
            enabledIdleBg,
            enabledActiveBg,
            enabledAccenFill,
            transparent,
            warningBase,
            transparent,
            errorBase,
            transparent,
            transparent,
            transparent);

        // The floor is 0.4 or more in dark mode and 0.5 or more in light mode, so the divisions
        // below never divide by zero.
        float disabledFloor = pickContrastLevel(reader, isDark);
        ArgbColor suppressedText = inverseScaleColor(
            reader.read(ThemeTokens.disabledForeground), disabledFloor);

        // The two steps combine. In light mode with a floor of 0.5, a disabled alpha of 100 first
        // becomes 200, then round(200 × 0.15) = 30.
        ArgbColor disabledIdleBg = scaleColor(suppressedText, lowAlphaScale);
        ArgbColor disabledActiveBg = isDark
            ? scaleColor(suppressedText, 0.5f)
            : transparent;
        // The accent dim colour is divided by the floor without rescaling, so a dim alpha of 90
        // with floor 0.5 becomes 180.
        ArgbColor disabledAccentFill = inverseScaleColor(
            accentAppearance.dim(), disabledFloor);

        // Warning and error colours are the same in both sets; only the first three colours
        // change.
        ButtonStateColors disabledColors = new ButtonStateColors(
            disabledIdleBg,
            disabledActiveBg,
            disabledAccentFill,
            transparent,
            warningBase,
            transparent,
            errorBase,
            transparent,
            transparent,
            transparent);

        // The true flag and the floor are passed through unchanged.
        return new ButtonTheme(enabledColors, disabledColors, true, disabledFloor);
    }

    // Picks the largest of the base level and the alpha levels of the relevant theme colors.
    private static float pickContrastLevel(ThemeReader reader, boolean isDark) {
        float primaryLevel = isDark ? 0.4f : 0.5f;
        // This rounds to 102 in dark mode and 128 in light mode (127.5 rounded up).
        int primarySlot = Math.round(primaryLevel * MAX_CHANNEL);

        AccentFillAppearance accentApp = reader.read(ThemeTokens.accentFillAppearance);
        int dimSlot = accentApp.dim().alphaByte();
        int hoverSlot = accentApp.hover().alphaByte();
        int peakAccent = Math.max(Math.max(primarySlot, dimSlot), hoverSlot);
        // A tie with the base slot returns the exact base level, not the slot divided by 255.
        float softenedByAccent = peakAccent == primarySlot ? primaryLevel : (float) peakAccent / MAX_CHANNEL;

        int disabledSlot = reader.read(ThemeTokens.disabledForeground).alphaByte();
        int accentDimSlot = reader.read(ThemeTokens.gradientSheenAppearance).dim().alphaByte();
        int peakTextureAlpha = Math.max(Math.max(primarySlot, disabledSlot), accentDimSlot);
        // The texture side compares the disabled foreground and sheen dim alphas; the larger of
        // the two sides wins.
        float softenedByTexture = peakTextureAlpha == primarySlot ? primaryLevel : (float) peakTextureAlpha / MAX_CHANNEL;

        return Math.max(softenedByAccent, softenedByTexture);
    }

    private static ArgbColor scaleColor(ArgbColor base, float factor) {
        return ColorMath2.withAlpha(base, Math.round(base.alphaByte() * factor));
    }

    private static ArgbColor inverseScaleColor(ArgbColor base, float divisor) {
        // The result is capped at one byte, since dividing by a floor below 1 can exceed 255.
        return ColorMath2.withAlpha(base, Math.min(MAX_CHANNEL, Math.round(base.alphaByte() / divisor)));
    }

    /**
     * This is a compile-time constant, so the methods above can use it even though it is declared
     * after them.
     */
    private static final int MAX_CHANNEL = 0xFF;
}
