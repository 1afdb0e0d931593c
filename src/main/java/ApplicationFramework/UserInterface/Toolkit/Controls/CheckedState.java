package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

public class CheckedState extends TriState {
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
    public TriState next() {
        return UNCHECKED;
    }

    /**
     * Strokes the check mark through three points given in hundredths of the short side. For a
     * 20 x 20 box the points are (5.2,10.4), (8.6,13.8), (14.8,6.2) from the corner, with a stroke
     * of 3.6. The polyline is recorded in tenths of a pixel, as DisplayListRecorder.strokePolyline
     * takes its points and thickness.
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
                tenthsAt(x, side, CHECK_LEFT_X),
                tenthsAt(x, side, CHECK_BOTTOM_X),
                tenthsAt(x, side, CHECK_RIGHT_X)};
        final int[] ys = {
                tenthsAt(y, side, CHECK_LEFT_Y),
                tenthsAt(y, side, CHECK_BOTTOM_Y),
                tenthsAt(y, side, CHECK_RIGHT_Y)};
        final int stroke = Math.max(MIN_STROKE * SCALE_DIVISOR, tenths(side, STROKE_FACTOR));
        context.strokePolyline(xs, ys, xs.length, color, stroke);
    }

    /** The point {@code percent} hundredths of {@code side} past {@code origin}, in tenths of a pixel. */
    private static int tenthsAt(final int origin, final int side, final int percent) {
        return saturatedAdd(saturatedMultiply(origin, SCALE_DIVISOR), tenths(side, percent));
    }

    /** {@code side * percent / 100} pixels in tenths of a pixel. */
    private static int tenths(final int side, final int percent) {
        return side * percent / SCALE_DIVISOR;
    }

    private static int saturatedMultiply(final int value, final int factor) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, (long) value * factor));
    }
}
