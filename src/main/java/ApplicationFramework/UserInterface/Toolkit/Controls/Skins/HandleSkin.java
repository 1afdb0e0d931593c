/*
 * Handle skin: reports a control height of 20 theme-scaled px and paints the track as a handle
 * centered in the bounds. Fill, emphasis scale, spacing and the empty edge pass come from
 * AbstractSkin.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

/**
 * Handle-style {@link ControlSkin3} variant — paints the track figure
 * with {@link HandlerCommand} at the center of the bounds.
 */
final class HandleSkin extends AbstractSkin {

    @Override
    public int getHeight(Theme theme) {
        return ThemeMetrics.scaledMetric(theme, 20);
    }

    @Override
    void paintTrack(PaintContext2 canvas, Theme theme, Rect bounds,
            ArgbColor edge, boolean hovered, boolean focused, boolean pressed) {
        final int size = 1;
        // The center is in tenths of a pixel, as centerX/centerY return: x=5, width=7 gives 50 +
        // 70/2 = 85.
        final long cx = centerX(bounds);
        final long cy = centerY(bounds);
        HandlerCommand.paintHandle(canvas, theme, edge, cx, cy, size);
    }
}
