/*
 * Lays out and paints a pill-shaped indicator: layout asks for twice the theme's row height by one
 * row height, and rendering fills a fully rounded backdrop from the colourWellRing token before
 * painting an indicator inset inside it. A disabled control has the backdrop alpha halved and the
 * indicator drawn through a composite surface at that alpha. The control's index picks the
 * indicator path: a bevel fill with an edge stroke, or a palette color framed by a ring blended
 * with the edge-wash token.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public final class DotIndicatorPainter implements ControlPainter<ControlView> {
    /**
     * Base value passed to ThemeMetrics.metric for the gap between backdrop and indicator.
     */
    private static final int SHADE_INSET = 3;

    /**
     * Shifted right by one where used, so the ring width is read from base 1.
     */
    private static final int RING_INSET = 2;

    private static final float DEFAULT_ALPHA = 0.5f;

    public DotIndicatorPainter() {
    }

    @Override
    public Size layout(ControlView control, LayoutContext context, Constraints constraints) {
        // Doubling happens in long before toSize; a row height of 24 asks for 48 by 24.
        Integer row = context.theme().get(ThemeTokens.rowHeight);
        return constraints.toSize((long) row.intValue() * 2L, row.intValue());
    }

    @Override
    public void render(ControlView control, PaintContext2 canvas) {
        Rect bounds = control.getGeometry();
        if (bounds.isEmpty()) {
            return;
        }
        float alpha = control.isEnabled() ? 1.0f : DEFAULT_ALPHA;
        paintDot(control, canvas, bounds, alpha);
    }

    private static void paintDot(ControlView control, PaintContext2 canvas, Rect bounds, float alpha) {
        Theme theme = canvas.getTheme().toBuilder();
        ArgbColor backgroundShade = theme.get(ThemeTokens.colourWellRing);
        // The ring's alpha byte is scaled by the paint alpha, so 200 becomes 100 for a disabled
        // control.
        int shadeAlpha = Math.round(backgroundShade.alphaByte() * alpha);
        ArgbColor backdrop = ColorMath2.withAlpha(backgroundShade, shadeAlpha);
        // Half the height as corner radius makes the short ends fully round; height 24 gives 12.
        int radius = bounds.height() / 2;
        canvas.fillRoundedRect(bounds, radius, backdrop);
        int inset = ThemeMetrics.metric(theme, SHADE_INSET);
        int innerW = bounds.width() - 2 * inset;
        int innerH = bounds.height() - 2 * inset;
        // If the inset consumes the whole width or height, only the backdrop is drawn.
        if (innerW <= 0 || innerH <= 0) {
            return;
        }
        Rect inner = new Rect(bounds.x() + inset, bounds.y() + inset, innerW, innerH);
        if (alpha >= 1.0f) {
            paintIndicator(control, canvas, inner);
        } else {
            // The partial alpha is applied to the whole indicator through a pushed surface, and
            // popSurface sits in finally so the surface stack stays balanced if painting throws.
            canvas.beginComposite(inner, 1.0f, 0.0, alpha);
            try {
                paintIndicator(control, canvas, inner);
            } finally {
                canvas.popSurface();
            }
        }
    }

    private static void paintIndicator(ControlView control, PaintContext2 canvas, Rect bounds) {
        Theme theme = canvas.getTheme().toBuilder();
        int borderWidth = ThemeMetrics.metric(theme, RING_INSET >> 1);
        int size = control.getCapacity();
        int id = control.getIndex();
        // Any index other than 0xFF takes the bevel path and returns; 0xFF falls through to the
        // ring.
        if (id != 0xFF) {
            paintMarked(canvas, theme, bounds, size, id, borderWidth);
            return;
        }
        ArgbColor bright = CheckBoxSkin3.paletteColor(size);
        // tint is the edge-wash color made opaque, and the original alpha becomes the mix ratio,
        // so an alpha of 51 gives 0.2.
        ArgbColor alphaByte = theme.get(ThemeTokens.colourWellEdgeWash);
        ArgbColor tint = ColorMath2.withAlpha(alphaByte, 0xFF);
        float ratio = alphaByte.alphaByte() / 255.0f;
        ArgbColor mixed = ColorMath2.mix(bright, tint, ratio);
        int height = bounds.height();
        int radius = height / 2;
        // The whole shape gets the mixed color, then the shape inset by borderWidth on each side
        // gets the plain palette color, leaving a ring borderWidth wide.
        canvas.fillRoundedRect(bounds, radius, mixed);
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int innerW = width - 2 * borderWidth;
        int innerH = height - 2 * borderWidth;
        Rect inner = new Rect(x + borderWidth, y + borderWidth, innerW, innerH);
        // Clamped at zero so a border wider than the radius cannot give a negative corner radius.
        int innerRadius = Math.max(0, radius - borderWidth);
        if (inner.isEmpty()) {
            return;
        }
        canvas.fillRoundedRect(inner, innerRadius, bright);
    }

    private static void paintMarked(PaintContext2 canvas, Theme theme, Rect bounds, int size, int id, int borderWidth) {
        ArgbColor fill = BevelPainter.colorFor(size, id);
        int radius = bounds.height() / 2;
        BevelPainter painter = BevelPainter.forTheme(theme);
        // The bevel fill goes first so the edge stroke drawn next lies on top of it.
        painter.paint(canvas, bounds, radius, fill);
        ArgbColor stroke = theme.get(ThemeTokens.colourWellEdgeWash);
        SkinRenderer2.paintSquareEdge(canvas, bounds, radius, stroke, borderWidth);
    }
}
