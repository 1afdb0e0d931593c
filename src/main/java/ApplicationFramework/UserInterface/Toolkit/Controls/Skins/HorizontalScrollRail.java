package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;

/**
 * A rail running left to right: the main axis is x and the cross axis is y.
 */
final class HorizontalScrollRail extends ScrollRailOrientation {
    HorizontalScrollRail(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    int getMainSize(Rect bounds) {
        return bounds.getWidth();
    }

    @Override
    int getCrossSize(Rect bounds) {
        return bounds.getHeight();
    }

    /** The gradient runs along the rail, as the vertical rail's does. */
    @Override
    LinearGradientAxis getRenderPolicy() {
        return LinearGradientAxis.HORIZONTAL;
    }

    @Override
    ScrollRailOrientation getOpposite() {
        return VERTICAL;
    }

    /** start and inset are offsets from the rail's left and top edges. */
    @Override
    Rect placeThumb(Rect rail, int inset, int thickness, int start, int length) {
        return new Rect(rail.getX() + start, rail.getY() + inset, length, thickness);
    }

    @Override
    int getStart(Rect bounds) {
        return bounds.left();
    }

    @Override
    int getEnd(Rect bounds) {
        return bounds.right();
    }

    /** The x coordinate of the point at main position main and cross position cross. */
    @Override
    int toPixels(int main, int cross) {
        return main;
    }

    /** The y coordinate of the point at main position main and cross position cross. */
    @Override
    int toUnits(int main, int cross) {
        return cross;
    }
}
