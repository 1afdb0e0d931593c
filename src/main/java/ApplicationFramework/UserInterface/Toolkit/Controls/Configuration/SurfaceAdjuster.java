package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// Builds the low-opacity button face themes.
final class SurfaceAdjuster extends ValueComputation<ButtonFaceAppearance> {
    /// The light variant.
    static final SurfaceAdjuster LIGHT = new SurfaceAdjuster(false);

    /// The dark variant.
    static final SurfaceAdjuster DARK = new SurfaceAdjuster(true);

    /// Whether this is the dark variant.
    private final boolean dark;

    /// Creates the requested variant.
    ///
    /// @param isDark whether this is the dark variant
    private SurfaceAdjuster(boolean isDark) {
        this.dark = isDark;
    }

    @Override
    public ButtonFaceAppearance compute(ButtonFaceAppearance value, ThemeReader reader) {
        ArgbColor text = reader.read(ThemeTokens.text);
        ArgbColor border = reader.read(ThemeTokens.border);
        // Unboxed at the next use, so the reader must supply this flag; a null would throw.
        Boolean darkTheme = reader.read(ThemeFlags.DARK_MODE);
        // Fully transparent. Borders show only on hover and press, and only when the theme's
        // dark-mode flag is set, whatever this variant is.
        ArgbColor borderSoft = ColorMath2.withAlpha(border, 0);
        ArgbColor edge = darkTheme ? border : borderSoft;
        // Example with opaque text (alpha 255): dark rest is round(25.5) = 26, dark hover
        // round(33.15) = 33, dark pressed round(48.45) = 48. Light rest at 0.0 gives no visible
        // fill.
        ControlColors rest =
                makeLayer(text, this.dark ? 0.10f : 0.0f, borderSoft);
        ControlColors hover =
                makeLayer(text, this.dark ? 0.13f : 0.07f, edge);
        ControlColors pressed =
                makeLayer(text, this.dark ? 0.19f : 0.16f, edge);
        // The dark variant borrows the checked toggle face's alpha; the light one fixes it at
        // 0.30.
        float checked = this.dark
                ? reader.read(ThemeTokens.checkedToggleFaceAppearance).alpha()
                : 0.30f;
        // The rest layer is reused for the fourth state.
        return new ButtonFaceAppearance(rest, hover, pressed, rest, true, checked);
    }

    /// Creates a layer from a foreground color with its alpha scaled by a fraction.
    ///
    /// @param color  the source color
    /// @param base   the fraction of the source alpha to keep
    /// @param border the border to apply
    /// @return the layer
    private static ControlColors makeLayer(ArgbColor color, float base,
                                       ArgbColor border) {
        // Scales the colour's own alpha, so already translucent text yields an even fainter fill.
        int alpha = Math.round(color.alphaByte() * base);
        ArgbColor layer = ColorMath2.withAlpha(color, alpha);
        ArgbColor transparent = new ArgbColor(0);
        return new ControlColors(layer, border, border, border,
                transparent, color, false);
    }
}
