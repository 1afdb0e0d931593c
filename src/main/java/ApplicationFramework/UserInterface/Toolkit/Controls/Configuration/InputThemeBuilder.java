/*
 * Builds the text-input row appearance from the well surface, background and border tokens. It
 * derives a mixed fill and a border with reduced alpha, and carries five colours over unchanged
 * from the previous appearance, so the result depends on whatever value was computed before.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.RowViewAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class InputThemeBuilder extends ValueComputation<RowViewAppearance> {

    static final InputThemeBuilder INSTANCE = new InputThemeBuilder();

    static final float STRONG_FACTOR = 0.4f;
    static final float WEAK_FACTOR = 0.5f;
    static final float MILD_FACTOR = 0.4f;

    private InputThemeBuilder() {
    }

    @Override
    public RowViewAppearance compute(RowViewAppearance previous, ThemeReader reader) {
        var isDark = reader.read(ThemeFlags.DARK_MODE);
        var well = reader.read(ThemeTokens.wellSurface);
        var surface = reader.read(ThemeTokens.background);
        var rim = reader.read(ThemeTokens.border);

        // The background and well surface are mixed at STRONG_FACTOR; ColorMath2.mix decides which
        // colour the factor weights.
        ArgbColor fillBlend = ColorMath2.mix(surface, well, STRONG_FACTOR);

        float rimDamp = isDark ? MILD_FACTOR : WEAK_FACTOR;
        // This reuses the package-visible alpha scaler from SliderThemeBuilder. A border alpha of
        // 255 becomes 102 in dark mode (× 0.4) or 128 in light mode (× 0.5, which is 127.5 rounded
        // up).
        ArgbColor tonedRim = SliderThemeBuilder.scaleColor(rim, rimDamp);

        // These five slots are copied from the previous appearance, so compute needs a non-null
        // previous value.
        ArgbColor idleFill = previous.normal();
        ArgbColor idleBorder = previous.hovered();
        ArgbColor activeFill = previous.pressed();
        ArgbColor blockedFill = previous.disabled();
        ArgbColor focusTint = previous.focused();

        // The raw border colour fills three slots: the third and the last two.
        return new RowViewAppearance(
            well,
            fillBlend,
            rim,
            tonedRim,
            idleFill,
            idleBorder,
            activeFill,
            blockedFill,
            focusTint,
            rim,
            rim);
    }
}
