/*
 * Defines the third check-box state: it reports itself as indeterminate and not checked, and
 * next() moves it to CHECKED. Its indicator is a horizontal bar, inset from the sides and centred
 * vertically in the indicator bounds.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

public class IndeterminateState extends TriState {
    protected IndeterminateState(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public boolean isIndeterminate() {
        return true;
    }

    @Override
    public TriState next() {
        return CHECKED;
    }

    @Override
    protected void paintIndicator(final PaintContext2 context, final Rect indicatorBounds, final int cornerRadius, final ArgbColor color) {
        final int width = indicatorBounds.getWidth();
        final int height = indicatorBounds.getHeight();
        final int side = Math.min(width, height);
        // Bounds whose shorter side is 2 or less get no bar at all.
        if (side <= 2) {
            return;
        }
        // For 20×20 bounds at (0,0): margin 5, bar width 10, bar height 4, so the bar is drawn at
        // (5,8). The width comes from the full width, not the shorter side.
        final int margin = Math.max(1, side / 4);
        final int barWidth = Math.max(1, width - (margin * 2));
        final int barHeight = Math.max(1, side / 5);
        final int x = saturatedAdd(indicatorBounds.getX(), margin);
        final int y = saturatedAdd(indicatorBounds.getY(), (height - barHeight) / 2);
        context.fillRectWithColor(new Rect(x, y, barWidth, barHeight), color);
    }
}
