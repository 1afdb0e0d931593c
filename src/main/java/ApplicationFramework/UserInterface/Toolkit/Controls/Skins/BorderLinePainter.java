/*
 * Draws two border-coloured strips inside the indicator bounds: top and bottom edges when
 * horizontal, left and right edges otherwise; the other parameters are not read.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Paints thin border lines along two opposite edges of the indicator.
 */
final class BorderLinePainter implements FaceRenderer {

    @Override
    public void render(PaintContext2 g, Theme theme, Rect indicatorBounds,
            Rect emptyBounds, Rect fullBounds, boolean circular, boolean bold, boolean shadow, boolean horizontal) {
        final var color = theme.get(ThemeTokens.border);
        final var x = indicatorBounds.x();
        final var y = indicatorBounds.y();
        final var width = indicatorBounds.width();
        final var height = indicatorBounds.height();
        // The strip thickness is capped at the cross size, so a horizontal indicator 0 high gets
        // 0-high strips rather than strips that spill outside its bounds.
        final var thickness = Math.min(ThemeMetrics.scale(theme, 1), horizontal ? height : width);

        if (horizontal) {
            g.fillRect(x, y, width, thickness, color);
            // This strip starts one thickness above the bottom edge so it stays inside the bounds;
            // with a height of 1 both strips cover the same row.
            g.fillRect(x, y + height - thickness, width, thickness, color);
        } else {
            g.fillRect(x, y, thickness, height, color);
            g.fillRect(x + width - thickness, y, thickness, height, color);
        }
    }
}
