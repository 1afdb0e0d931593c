/*
 * Static drawing helpers shared by the menu item skins: a highlight decision, a state colour
 * lookup that also fills the highlight background, and polyline shapes for check marks, submenu
 * arrows and separators. Shapes are given as percent stops of a target rectangle and turned into
 * points in tenths of a pixel. Long arithmetic with toIntExact stops any int overflow from
 * wrapping.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.MenuMetrics;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderSide;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class SkinDrawing {
    // Polyline points in percent of the target rectangle
    private static final int[] startStops = {0, 36, 100};
    /**
     * With startStops as x, the points are (0%, 55%), (36%, 100%) and (100%, 0%): a check mark
     * whose low point sits 36% across the bottom edge.
     */
    private static final int[] endStops = {55, 100, 0};
    /**
     * With fillStops as x and midStops as y, the points are top left, right middle and bottom
     * left: a chevron pointing right.
     */
    private static final int[] fillStops = {0, 100, 0};
    private static final int[] midStops = {0, 50, 100};

    /**
     * Stroke widths for the check mark and the arrow. They go to drawPolyline unchanged, next to
     * points that have been scaled by ten.
     */
    private static final int LARGE_SIZE = 17;
    private static final int SMALL_SIZE = 15;
    private static final int FULL_PERCENT = 100;
    private static final int TENTHS_SCALE = 10;

    private SkinDrawing() {
    }

    /**
     * An inactive state is never highlighted, and a hovered one always is. Otherwise the pressed
     * flag counts only when focused is set or the canvas reports itself enabled.
     */
    static boolean isHighlighted(
        PaintContext2 canvas,
        boolean active,
        boolean hovered,
        boolean pressed,
        boolean focused
    ) {
        if (!active) {
            return false;
        }

        if (hovered) {
            return true;
        }

        var enabled = canvas.isEnabled();
        return pressed && (focused || enabled);
    }

    static BorderSide resolveStyle(
        PaintContext2 canvas,
        Theme theme,
        Rect rect,
        boolean active,
        boolean hovered,
        boolean pressed
    ) {
        var borderSide = theme.get(ThemeTokens.menuRowFaceAppearance).forState(active, hovered, pressed, false);
        // The background is filled only for a non-empty rect, in a hovered or pressed state, with
        // a colour whose alpha is above zero. The style is returned in every case, so callers can
        // still take its colours.
        if (!rect.isEmpty() && (hovered || pressed)) {
            var color = borderSide.backgroundColor();
            if (color.alphaByte() > 0) {
                canvas.fillRoundRect(rect, MenuMetrics.highlightArc(theme), color);
            }
            return borderSide;
        }
        return borderSide;
    }

    static ArgbColor resolveBrush(Theme theme, boolean active, boolean hovered, boolean pressed) {
        // Looks up the same state as resolveStyle but paints nothing.
        return theme.get(ThemeTokens.menuRowFaceAppearance).forState(active, hovered, pressed, false).iconColor();
    }

    static void drawCentered(
        PaintContext2 canvas,
        Theme theme,
        Rect rect,
        ArgbColor color
    ) {
        if (rect.isEmpty()) {
            return;
        }

        var size = MenuMetrics.checkMarkSize(theme);
        var width = rect.getWidth();
        var height = rect.getHeight();
        // The mark is at most checkMarkSize on each side and shrinks to fit the rect. For rect
        // (10, 20, 30, 16) and size 12 it becomes a 12 by 12 box at (19, 22).
        var minWidth = Math.min(size, width);
        var minHeight = Math.min(size, height);
        var left = rect.getX() + ((long) (width - minWidth) / 2);
        var top = rect.getY() + ((long) (height - minHeight) / 2);
        var x = Math.toIntExact(left);
        var y = Math.toIntExact(top);
        drawRing(canvas, new Rect(x, y, minWidth, minHeight), color);
    }

    static void drawRing(PaintContext2 canvas, Rect rect, ArgbColor color) {
        if (rect.isEmpty()) {
            return;
        }

        drawPolygon(canvas, rect, startStops, endStops, color, LARGE_SIZE);
    }

    static void drawRingAt(
        PaintContext2 canvas,
        Rect rect,
        long x,
        int width,
        int height,
        ArgbColor color
    ) {
        // x is the shape's right edge: x 190 with width 10 starts it at 180. With rect y 0, rect
        // height 24 and shape height 18, the top is 3.
        var left = x - width;
        var top = rect.getY() + ((long) (rect.getHeight() - height) / 2);
        var leftInt = Math.toIntExact(left);
        var topInt = Math.toIntExact(top);
        drawPolygon(
            canvas,
            new Rect(leftInt, topInt, width, height),
            fillStops,
            midStops,
            color,
            SMALL_SIZE
        );
    }

    static void drawUnderline(PaintContext2 canvas, Theme theme, Rect rect) {
        if (rect.isEmpty()) {
            return;
        }

        var inset = MenuMetrics.edgeInset(theme);
        var capB = MenuMetrics.separatorInsetRight(theme);
        var capA = MenuMetrics.separatorOffsetY(theme);
        var startX = rect.getX() + inset;
        // The insets come off both sides: a 200-wide rect with inset 8 and right inset 8 gives a
        // 184-pixel line. A rect too narrow for its insets draws nothing.
        var width = rect.getWidth() - inset - capB;
        if (width <= 0) {
            return;
        }

        var y = rect.getY() + capA;
        canvas.fillRect(
            new Rect(startX, y, width, 1),
            theme.get(ThemeTokens.menuRowFaceAppearance).separatorColor()
        );
    }

    // Points are scaled by ten before they are handed to the canvas
    private static void drawPolygon(
        PaintContext2 canvas,
        Rect rect,
        int[] xPercents,
        int[] yPercents,
        ArgbColor color,
        int strokeWidth
    ) {
        // xPercents sets the point count, so yPercents must be at least as long. For rect (10, 20,
        // 12, 12) with the check-mark stops, the first point is (100, 266): 100 + 120 * 0 / 100
        // and 200 + 120 * 55 / 100.
        var length = xPercents.length;
        var xs = new int[length];
        var ys = new int[length];
        var left = (long) rect.getX() * TENTHS_SCALE;
        var top = (long) rect.getY() * TENTHS_SCALE;
        var width = (long) rect.getWidth() * TENTHS_SCALE;
        var height = (long) rect.getHeight() * TENTHS_SCALE;
        for (int i = 0; i < length; i++) {
            var x = left + width * xPercents[i] / FULL_PERCENT;
            var y = top + height * yPercents[i] / FULL_PERCENT;
            xs[i] = Math.toIntExact(x);
            ys[i] = Math.toIntExact(y);
        }

        canvas.drawPolyline(xs, ys, length, color, strokeWidth);
    }
}
