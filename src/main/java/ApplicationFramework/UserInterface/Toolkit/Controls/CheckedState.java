package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

public class CheckedState extends CheckState2 {
    protected CheckedState(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isChecked() {
        return true;
    }

    @Override
    public boolean isIndeterminate() {
        return false;
    }

    @Override
    public CheckState2 next() {
        return UNCHECKED;
    }

    /**
     * Strokes the check mark through three points given in hundredths of the short side. For a
     * 20 x 20 box the points are (5,10), (9,14), (15,6) from the corner, with a stroke of 4.
     */
    @Override
    protected void paintIndicator(final PaintContext2 context, final Rect indicatorBounds, final int cornerRadius, final ArgbColor color) {
        final int side = Math.min(indicatorBounds.getWidth(), indicatorBounds.getHeight());
        if (side <= 0) {
            return;
        }
        final int x = indicatorBounds.getX() + (indicatorBounds.getWidth() - side) / 2;
        final int y = indicatorBounds.getY() + (indicatorBounds.getHeight() - side) / 2;
        final int[] xs = {
                saturatedAdd(x, scaled(side, CHECK_LEFT_X)),
                saturatedAdd(x, scaled(side, CHECK_BOTTOM_X)),
                saturatedAdd(x, scaled(side, CHECK_RIGHT_X))};
        final int[] ys = {
                saturatedAdd(y, scaled(side, CHECK_LEFT_Y)),
                saturatedAdd(y, scaled(side, CHECK_BOTTOM_Y)),
                saturatedAdd(y, scaled(side, CHECK_RIGHT_Y))};
        final int stroke = Math.max(MIN_STROKE, scaled(side, STROKE_FACTOR));
        context.strokePolyline(xs, ys, xs.length, color, stroke);
    }

    /** {@code side * percent / 100}, rounded half up. */
    private static int scaled(final int side, final int percent) {
        return (side * percent / SCALE_DIVISOR + SCALE_ROUNDING) / SCALE_DIVISOR;
    }
}
