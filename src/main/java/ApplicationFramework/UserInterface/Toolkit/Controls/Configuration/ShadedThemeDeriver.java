/*
 * Derives tab-face colours from the breeze palette. Each of the eight paint states keeps its four
 * edge colours and takes either a new fill or a new stroke, while shadow and highlight pass
 * through from the base. Unselected and disabled states get darkened or faded fills, and the
 * selected and focused states get a blended stroke weighted by the palette's mixRatio.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorBlender;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.PaintState;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.TabFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ShadedThemeDeriver extends ValueComputation<TabFaceAppearance> {
    static final ShadedThemeDeriver INSTANCE = new ShadedThemeDeriver();

    private static final double ANGLE_DEGREES = 120.0;
    private static final double DARKEN_SHARE = 0.2;

    private ShadedThemeDeriver() {
    }

    @Override
    public TabFaceAppearance compute(TabFaceAppearance base, ThemeReader reader) {
        ThemePalette theme = reader.read(ThemeTokens.breezeAppearance);
        float glow = theme.mixRatio();
        ArgbColor surface = theme.background();
        ArgbColor accent = theme.atmosphere();
        ArgbColor border = theme.successText();
        ArgbColor neutral = theme.warningText();
        ArgbColor alert = theme.success();
        ArgbColor shade = darkenColor(surface);
        ArgbColor edge = darkenColor(border);
        ArgbColor wash = scaleAlpha(alert, DARKEN_SHARE);
        ArgbColor fill = blendColors(surface, accent, glow);
        ArgbColor line = blendColors(border, neutral, glow);
        // Selected states receive the surface/atmosphere blend as their stroke, not their fill,
        // and keep their base fill.
        return new TabFaceAppearance(style(base.normal(), shade, null), style(base.hover(), wash, null), style(base.pressed(), wash, null),
                style(base.selected(), null, fill), style(base.selectedHover(), null, fill), style(base.selectedPressed(), null, fill),
                style(base.disabled(), edge, null), style(base.focused(), null, line), base.shadow(), base.highlight());
    }

    /**
     * A null argument keeps the state's existing fill or stroke, so each call in compute replaces
     * exactly one of the two.
     */
    private static PaintState style(PaintState state, ArgbColor fill, ArgbColor stroke) {
        ArgbColor resolvedFill = fill == null ? state.fill() : fill;
        ArgbColor resolvedStroke = stroke == null ? state.stroke() : stroke;
        ArgbColor top = state.top();
        ArgbColor bottom = state.bottom();
        ArgbColor left = state.left();
        ArgbColor right = state.right();
        return new PaintState(resolvedFill, resolvedStroke, top, bottom, left, right);
    }

    private static ArgbColor blendColors(ArgbColor primary, ArgbColor secondary, double tint) {
        return ColorBlender.from(primary).mixWith(ColorBlender.from(secondary), tint).build();
    }

    /**
     * Keeps RGB and rescales alpha only; with DARKEN_SHARE 0.2, an alpha of 255 becomes
     * round(51.0) = 51.
     */
    private static ArgbColor scaleAlpha(ArgbColor colour, double factor) {
        return ColorMath2.withAlpha(colour, (int) Math.round(colour.alphaByte() * factor));
    }

    private static ArgbColor darkenColor(ArgbColor colour) {
        int argb = colour.argb();
        // The unsigned shift keeps alpha in 0..255; a signed shift would give a negative value for
        // any alpha above 127.
        int a = argb >>> 24;
        // The scale is 120/144, about 0.833, so 0xFF806040 darkens to red 107, green 80 and blue
        // 53, with alpha 255 unchanged.
        double scale = ANGLE_DEGREES / 144.0;
        int r = (int) Math.round(((argb >> 16) & 0xFF) * scale);
        int g = (int) Math.round(((argb >> 8) & 0xFF) * scale);
        int b = (int) Math.round((argb & 0xFF) * scale);
        return ArgbColor.ofArgb(r, g, b, a);
    }
}
