package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * VERTICAL: the rule is {@code thickness} wide and centred across the bounds' width; it takes the
 * full height. Text is not supported.
 */
final class VerticalOrientation
        extends SeparatorOrientation {

    VerticalOrientation(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected long mainExtent(int thickness) {
        return thickness;
    }

    @Override
    protected long crossExtent(int thickness) {
        return 0;
    }

    @Override
    protected Rect ruleBounds(Rect bounds, int thickness) {
        int width = Math.min(thickness, bounds.width());
        int x = bounds.x() + (bounds.width() - width) / 2;
        return new Rect(x, bounds.y(), width, bounds.height());
    }
}
