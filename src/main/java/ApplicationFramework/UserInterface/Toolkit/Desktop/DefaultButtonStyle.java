/*
 * Default face strategy, and the base class of DarkButtonStyle. Insets follow the theme spacing
 * except for a fixed end inset. The face is a vertical gradient tinted toward a border or severity
 * color, and the overlay is left to the severity itself.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

class DefaultButtonStyle extends ButtonStyle {

    static final int DEFAULT_INSET = 20;
    private static final float SHADOW_ALPHA = 0.12f;
    private static final float EDGE_ALPHA = 0.20f;
    private static final float INNER_ALPHA = 0.06f;
    private static final float FILL_ALPHA = 0.55f;

    @Override
    int getInsetStart(Theme theme) {
        return theme.get(ThemeTokens.spacing);
    }

    @Override
    int getInsetTop(Theme theme) {
        return theme.get(ThemeTokens.spacing);
    }

    @Override
    int getInsetEnd(Theme theme) {
        return DEFAULT_INSET;
    }

    @Override
    int getInsetBottom(Theme theme) {
        return theme.get(ThemeTokens.spacing);
    }

    @Override
    void paint(PaintContext2 g, Rect p, MessageBoxSeverity severity, Theme theme) {
        ArgbColor surface = theme.get(ThemeTokens.surface);
        // A null severity falls back to the theme border color, so the face still paints. Every
        // blend below mixes the surface toward this edge color.
        ArgbColor edge = severity == null
                ? theme.get(ThemeTokens.border) : severity.markColor(theme);
        Integer radius = theme.get(ThemeTokens.cornerRadius);
        // Vertical gradient from a lightened surface/edge blend at the top to a
        // stronger blend at the bottom, outlined by a still stronger blend.
        ArgbColor top = ColorMath2.tintWhite(ColorMath2.mix(surface, edge, SHADOW_ALPHA), INNER_ALPHA);
        // Blend weights rise from the top (12%, then lightened with 6% white) to the bottom (20%)
        // to the outline (55%). The outline therefore sits closest to the edge color.
        ArgbColor bottom = ColorMath2.mix(surface, edge, EDGE_ALPHA);
        ColorPair fill = new ColorPair(top, bottom,
                LinearGradientAxis.VERTICAL);
        g.fillGradientRoundRect(p, radius.intValue(), fill);
        ArgbColor outline = ColorMath2.mix(surface, edge, FILL_ALPHA);
        // The outline is stroked after the gradient fill, with the same radius, so it frames the
        // fill and is not covered by it.
        g.strokeRoundRect(p, radius.intValue(), outline, 1);
    }

    @Override
    void paintOverlay(PaintContext2 g, Rect p, MessageBoxSeverity severity, Theme theme) {
        severity.paint(g, p, theme);
    }
}
