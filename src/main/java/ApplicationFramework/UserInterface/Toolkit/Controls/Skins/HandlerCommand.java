package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

/**
 * Small glyphs drawn around a centre given in tenths of a pixel: the sort arrow of a list header
 * and the knob of a handle-style track.
 */
final class HandlerCommand {
    /** Tenths of a pixel per pixel. */
    private static final int TENTHS = 10;

    /** Logical side of a handle's knob at size 1. */
    private static final int HANDLE_SIDE = 8;

    private HandlerCommand() {
    }

    /**
     * The sort arrow, sized as the table header's, centred on the point: up for a negative
     * direction (ascending), down otherwise.
     */
    static void drawSortIndicator(PaintContext2 canvas, Theme theme, ArgbColor color, long centerX, long centerY,
            int direction) {
        int side = ThemeMetrics.scaled(theme, ColorMixer.SORT_ARROW_SIZE);
        SkinPainter.drawSpinChevron(canvas, centered(centerX, centerY, side), direction < 0, color);
    }

    /** A handle's knob, {@code size} times the handle side, centred on the point. */
    static void paintHandle(PaintContext2 canvas, Theme theme, ArgbColor color, long centerX, long centerY, int size) {
        int side = ThemeMetrics.scaledMetric(theme, HANDLE_SIDE) * size;
        IconPaths.drawKnob(canvas, centered(centerX, centerY, side), color);
    }

    /** The square of {@code side} pixels around a centre in tenths, rounded down to whole pixels. */
    private static Rect centered(long centerX, long centerY, int side) {
        return new Rect(Math.toIntExact((centerX - side * (long) TENTHS / 2) / TENTHS),
                Math.toIntExact((centerY - side * (long) TENTHS / 2) / TENTHS), side, side);
    }
}
