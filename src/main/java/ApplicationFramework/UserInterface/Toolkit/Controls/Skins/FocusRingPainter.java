package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/** Shared focus-ring painter for interactive controls. */
final class FocusRingPainter {

    /**
     * Each inset is added to STROKE_PADDING before scaling. OUTSIDE_INSET cancels the padding, and
     * INSIDE_INSET gives 3.
     */
    static final int OUTSIDE_INSET = -2;
    static final int INSIDE_INSET = 1;
    static final int CENTERED = 0;
    static final int OUTSIDE_HALF = -1;

    private FocusRingPainter() {}

    /** Draw the focus ring around {@code bounds} at the given
     *  {@code inset}, using the default {@link ThemeTokens#focusRingAppearance}
     *  colour. */
    static void drawRing(PaintContext2 canvas, Theme theme, Rect bounds,
                         int radius, int inset) {
        drawRing(canvas, theme, bounds, radius, inset,
                theme.get(ThemeTokens.focusRingAppearance).getColor());
    }

    /** Draw the focus ring around {@code bounds} at the given
     *  {@code inset}, using a caller-supplied stroke colour.
     *  A {@code radius} of 0 gives square corners. */
    static void drawRing(PaintContext2 canvas, Theme theme, Rect bounds,
                         int radius, int inset, ArgbColor color) {
        if (bounds.isEmpty()) {
            return;
        }
        // The outer rect grows by this amount on every side. A negative value shrinks it.
        int ring = ThemeMetrics.scaled(theme, inset + STROKE_PADDING);
        int bx = bounds.getX();
        int by = bounds.getY();
        int bw = bounds.getWidth();
        int bh = bounds.getHeight();
        // Long arithmetic with saturation keeps extreme bounds from wrapping around the int range.
        int rx = IndicatorPainter2.toIntSaturated((long) bx - ring);
        int ry = IndicatorPainter2.toIntSaturated((long) by - ring);
        int rw = IndicatorPainter2.toIntSaturated(bw + 2L * ring);
        int rh = IndicatorPainter2.toIntSaturated(bh + 2L * ring);
        Rect outler = new Rect(rx,
                ry,
                rw,
                rh);
        // The stroke is capped at the ring's smaller side, so that insetting by it cannot go past
        // the rect.
        int ringStroke = Math.min(
                ThemeMetrics.scaled(theme, STROKE_PADDING),
                Math.min(rw, rh));
        Rect inner = SkinRenderer2.insetRect(outler, ringStroke);
        // A radius of 0 keeps square corners. Otherwise the ring's outward offset is added to the
        // corner radius.
        int parity = radius == 0
                ? 0
                : radius + ring;
        // For example, radius 6, ring 2 and stroke 2 give 8 − 1 = 7. The value never drops below
        // 0.
        int centred = Math.max(0, parity - ringStroke / 2);
        canvas.drawRingStroke(inner, centred, color, ringStroke, false);
    }

    /** The focus outline stroked by {@link SkinPaintHelper}, in the theme's focus colour. */
    static void paint(PaintContext2 canvas, Rect bounds, int radius, int strokeWidth, boolean outside) {
        SkinPaintHelper.paintOutline(canvas, bounds, radius, strokeWidth, outside);
    }

    /** The focus outline in the caller's colour where the look selects it. */
    static void paint(PaintContext2 canvas, Theme theme, Rect bounds, int radius, int strokeWidth, boolean outside,
                      ArgbColor color) {
        SkinPaintHelper.paintOutline(canvas, theme, bounds, radius, strokeWidth, outside, color);
    }

    /** {@link #drawRing(PaintContext2, Theme, Rect, int, int)} under the name the tab skin uses. */
    static void paintFocusRing(PaintContext2 canvas, Theme theme, Rect bounds, int radius, int inset) {
        drawRing(canvas, theme, bounds, radius, inset);
    }

    /** Extra ring outset and ring stroke width, before theme scaling. */
    private static final int STROKE_PADDING = 2;
}
