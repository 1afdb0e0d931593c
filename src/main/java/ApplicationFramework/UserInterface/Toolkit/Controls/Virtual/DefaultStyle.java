package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

/**
 * The standard chart mapping: the plot is the bounds less {@link ChartStyle#DEFAULT_PADDING}
 * (scaled) on every side, points are spread evenly from the left to the right edge and values
 * rise from the bottom edge. Pixel positions are answered in tenths of a pixel.
 */
class DefaultStyle extends ChartStyle {

    @Override
    public Rect measure(Rect bounds, Theme theme) {
        int padding = ThemeMetrics.scaled(theme, DEFAULT_PADDING);
        return expandBounds(bounds, padding, padding);
    }

    @Override
    public boolean hasContent(Rect bounds) {
        return bounds.width() > 0 && bounds.height() > 0;
    }

    /** The x of point [dx] of [dy] points, in tenths of a pixel; a single point sits centred. */
    @Override
    public int indexAt(Rect bounds, long dx, long dy) {
        long left = bounds.x() * 10L;
        long width = bounds.width() * 10L;
        if (dy <= 1) {
            return Math.toIntExact(left + width / 2);
        }
        return Math.toIntExact(left + Math.round((double) width * dx / (dy - 1)));
    }

    /**
     * The y of [index] between [min] (bottom edge) and [max] (top edge), in tenths of a pixel.
     * An empty range puts every value on the middle line.
     */
    @Override
    public int scaleValue(Rect bounds, double index, double min, double max) {
        long bottom = (bounds.y() + (long) bounds.height()) * 10L;
        long height = bounds.height() * 10L;
        if (!(max > min)) {
            return Math.toIntExact(bottom - height / 2);
        }
        double fraction = (index - min) / (max - min);
        return Math.toIntExact(bottom - Math.round(height * fraction));
    }

    /** The point of [size] points whose x lies nearest [x], clamped to the first and last. */
    @Override
    public long keyAt(Rect bounds, int x, long size) {
        if (size <= 1 || bounds.width() <= 0) {
            return 0;
        }
        long nearest = Math.round((double) (x - bounds.x()) * (size - 1) / bounds.width());
        return Math.max(0, Math.min(size - 1, nearest));
    }
}
