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

    /** The extent across the rail (its width), as the rail painters read this name. */
    @Override
    int getMainSize(Rect bounds) {
        return bounds.getWidth();
    }

    /** The extent along the rail (its height), as the rail painters read this name. */
    @Override
    int getCrossSize(Rect bounds) {
        return bounds.getHeight();
    }

    /**
     * As the painters call it: inset and thickness along the rail (from its top), start and length
     * across it (from its left).
     */
    @Override
    Rect placeThumb(Rect rail, int inset, int thickness, int start, int length) {
        return new Rect(rail.getX() + start, rail.getY() + inset, length, thickness);
    }

    @Override
    int getStart(Rect bounds) {
        return bounds.top();
    }

    /** Where the cross axis starts: the left edge. */
    @Override
    int getEnd(Rect bounds) {
        return bounds.left();
    }

    /** The x coordinate of the point at main position main and cross position cross. */
    @Override
    int toX(int main, int cross) {
        return cross;
    }

    /** The y coordinate of the point at main position main and cross position cross. */
    @Override
    int toY(int main, int cross) {
        return main;
    }
}
