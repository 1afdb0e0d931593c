package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * HORIZONTAL: the rule is {@code thickness} high and centred across the bounds' height; it takes
 * the full width.
 */
final class HorizontalOrientation
        extends SeparatorOrientation {

    HorizontalOrientation(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected long mainExtent(int thickness) {
        return 0;
    }

    @Override
    protected long crossExtent(int thickness) {
        return thickness;
    }

    @Override
    protected Rect ruleBounds(Rect bounds, int thickness) {
        int height = Math.min(thickness, bounds.height());
        int y = bounds.y() + (bounds.height() - height) / 2;
        return new Rect(bounds.x(), y, bounds.width(), height);
    }
}
