/*
 * Paints a drop shadow when enabled, then a rounded ring grown by one scaled unit on every side,
 * so the ring is drawn over the shadow.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

/**
 * Paints an optional drop shadow and a translucent rounded frame around
 * component bounds.
 */
final class ShadowFrameSkin {

    private ShadowFrameSkin() {
    }

    static void paintShadow(PaintContext2 canvas, Theme theme, Rect bounds, boolean enabled, boolean flat) {
        // Half the width makes the corners fully round along the width, e.g. a circle for square
        // bounds.
        int radius = bounds.getWidth() / 2;
        if (enabled) {
            int blur = Math.min(32, ThemeMetrics.scale(theme, 5));
            int offsetY = ThemeMetrics.scale(theme, 2);
            ArgbColor shadowColor = new ArgbColor(855638022);
            canvas.drawShadow(bounds, radius, shadowColor, blur, 0, offsetY);
        }
        int grow = ThemeMetrics.scale(theme, 1);
        // Grows in long and saturates back to int, so bounds near the int limits clamp instead of
        // wrapping; e.g. (10, 10, 20, 20) with grow 1 becomes (9, 9, 22, 22) with radius 11, which
        // keeps the ring concentric.
        long x0 = (long) bounds.getX() - grow;
        long y0 = (long) bounds.getY() - grow;
        long w0 = (long) bounds.getWidth() + 2L * grow;
        long h0 = (long) bounds.getHeight() + 2L * grow;
        int x = IndicatorPainter2.toIntSaturated(x0);
        int y = IndicatorPainter2.toIntSaturated(y0);
        int w = IndicatorPainter2.toIntSaturated(w0);
        int h = IndicatorPainter2.toIntSaturated(h0);
        Rect ringBounds = new Rect(x, y, w, h);
        ArgbColor ringArgb = flat ? new ArgbColor(1493172230) : new ArgbColor(436207622);
        canvas.fillRoundRect(ringBounds, radius + grow, ringArgb);
    }
}
