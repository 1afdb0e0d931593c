package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * A rail running top to bottom: the main axis is y and the cross axis is x. Keeps the base
 * defaults (vertical gradient axis, HORIZONTAL as the opposite).
 */
final class VerticalScrollRail extends ScrollRailOrientation {
    VerticalScrollRail(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    int getMainSize(Rect bounds) {
        return bounds.getHeight();
    }

    @Override
    int getCrossSize(Rect bounds) {
        return bounds.getWidth();
    }

    /** start and inset are offsets from the rail's top and left edges. */
    @Override
    Rect placeThumb(Rect rail, int inset, int thickness, int start, int length) {
        return new Rect(rail.getX() + inset, rail.getY() + start, thickness, length);
    }

    @Override
    int getStart(Rect bounds) {
        return bounds.top();
    }

    @Override
    int getEnd(Rect bounds) {
        return bounds.bottom();
    }

    /** The x coordinate of the point at main position main and cross position cross. */
    @Override
    int toPixels(int main, int cross) {
        return cross;
    }

    /** The y coordinate of the point at main position main and cross position cross. */
    @Override
    int toUnits(int main, int cross) {
        return main;
    }
}
