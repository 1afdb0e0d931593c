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

    /** The extent across the rail (its height), as the rail painters read this name. */
    @Override
    int getMainSize(Rect bounds) {
        return bounds.getHeight();
    }

    /** The extent along the rail (its width), as the rail painters read this name. */
    @Override
    int getCrossSize(Rect bounds) {
        return bounds.getWidth();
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

    /**
     * As the painters call it: inset and thickness along the rail (from its left), start and length
     * across it (from its top).
     */
    @Override
    Rect placeThumb(Rect rail, int inset, int thickness, int start, int length) {
        return new Rect(rail.getX() + inset, rail.getY() + start, thickness, length);
    }

    @Override
    int getStart(Rect bounds) {
        return bounds.left();
    }

    /** Where the cross axis starts: the top edge. */
    @Override
    int getEnd(Rect bounds) {
        return bounds.top();
    }

    /** The x coordinate of the point at main position main and cross position cross. */
    @Override
    int toX(int main, int cross) {
        return main;
    }

    /** The y coordinate of the point at main position main and cross position cross. */
    @Override
    int toY(int main, int cross) {
        return cross;
    }
}
