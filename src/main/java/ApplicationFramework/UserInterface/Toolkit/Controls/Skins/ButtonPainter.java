/*
 * Static helpers that paint button backgrounds and read button colours and the caption font from
 * theme tokens. The two background painters share one pattern: take the scaled FOCUS_WIDTH as an
 * inset, fill a rounded rectangle from the layered-surface colour pair, then draw an edge with
 * SkinRenderer2.paintSquareEdge at the theme corner radius. The colour getters each pick one field
 * of the accent-fill or control-stroke appearance. The class holds no state, so calls may come in
 * any order.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlStrokeAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ButtonPainter {

    private static final int FOCUS_WIDTH = 1;

    private ButtonPainter() {
    }

    /**
     * Fills the rect returned by BoxPainter.inset in the primary colour, then edges the full rect
     * in the secondary colour. The fill radius drops by the inset so it stays inside the outer
     * corner: radius 4 with inset 1 gives 3, and it is clamped at 0 when the inset exceeds the
     * radius.
     */
    static void paintInnerFill(PaintContext2 context, Rect rect) {

        // An empty rect paints nothing, neither fill nor edge.
        if (rect.isEmpty()) return;
        Theme theme = context.getTheme().toBuilder();
        int inset = ThemeMetrics.scale(theme, FOCUS_WIDTH);
        Integer radius = theme.get(ThemeTokens.cornerRadius);
        AccentPair colors = theme.get(
                ThemeTokens.layeredSurfaceAppearance);
        ArgbColor fill = colors.primary();
        Rect inner = BoxPainter.inset(rect, inset);
        // When the inset leaves no area, only the fill is skipped and the edge below is still
        // drawn.
        if (!inner.isEmpty()) {
            context.fillRoundRect(inner, Math.max(0, radius - inset), fill);
        }
        ArgbColor outline = colors.secondary();
        SkinRenderer2.paintSquareEdge(context, rect, radius, outline, inset);
    }

    /**
     * Unlike paintInnerFill, this fills the whole rect with no inset, using the hover colour, and
     * edges it in the pressed colour; the theme comes from the caller rather than from the
     * context.
     */
    static void paintPressedBackground(
            PaintContext2 context, Theme theme, Rect rect) {
        int inset = ThemeMetrics.scale(theme, FOCUS_WIDTH);
        Integer radius = theme.get(ThemeTokens.cornerRadius);
        AccentPair colors = theme.get(
                ThemeTokens.layeredSurfaceAppearance);
        ArgbColor surface = colors.hover();
        context.fillRoundRect(rect, radius, surface);
        ArgbColor outline = colors.pressed();
        SkinRenderer2.paintSquareEdge(context, rect, radius, outline, inset);
    }

    /**
     * Returns the normal accent fill when enabled and the disabled one otherwise.
     */
    static ArgbColor pickButtonFill(Theme theme, boolean enabled) {

        AccentFillAppearance button = theme.get(ThemeTokens.accentFillAppearance);
        return enabled ? button.normal() : button.disabled();
    }

    /**
     * The border uses the hovered colour of the accent fill, not a dedicated border colour.
     */
    static ArgbColor getButtonBorderColor(Theme theme) {

        AccentFillAppearance button = theme.get(ThemeTokens.accentFillAppearance);
        return button.hovered();
    }

    static ArgbColor getHoverAccent(Theme theme) {

        ControlStrokeAppearance border = theme.get(
                ThemeTokens.controlStrokeAppearance);
        return border.accent();
    }

    static Font2 getFontStyle(Theme theme) {

        return theme.get(ThemeTokens.captionFont);
    }

    /**
     * Draws nothing unless SkinPaintHelper.isReady accepts the context; the focus ring uses the
     * theme corner radius and 0 as its final argument.
     */
    static void paintOverlayFill(PaintContext2 context, Theme theme, Rect rect) {
        if (!SkinPaintHelper.isReady(context)) return;
        DoubleFocusRingPainter.paintFocusRing(context, theme, rect,
                theme.get(ThemeTokens.cornerRadius), 0);
    }
}
