/*
 * Defines the two scroll rail orientations, vertical and horizontal, as shared instances kept in
 * one array whose index matches each instance's ordinal. Painters ask an orientation about a rail
 * rectangle (main and cross size, start and end, thumb placement, unit conversion) through
 * abstract methods the concrete classes supply, so one piece of painting code serves both
 * directions. The base adds default answers for the gradient axis and the opposite orientation, a
 * strip helper built on placeThumb, and lookup by name.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;

abstract class ScrollRailOrientation extends NamedOrdinal {

    /**
     * Array position must equal the ordinal given to each constructor, because VERTICAL,
     * HORIZONTAL and values() all read by position.
     */
    private static final ScrollRailOrientation[] ALL = {
        new VerticalScrollRail("VERTICAL", 0),
        new HorizontalScrollRail("HORIZONTAL", 1)
    };

    static final ScrollRailOrientation VERTICAL = ALL[0];
    static final ScrollRailOrientation HORIZONTAL = ALL[1];

    protected ScrollRailOrientation(String name, int ordinal) {
        super(name, ordinal);
    }

    abstract int getMainSize(Rect bounds);

    abstract int getCrossSize(Rect bounds);

    LinearGradientAxis getRenderPolicy() {
        return LinearGradientAxis.VERTICAL;
    }

    ScrollRailOrientation getOpposite() {
        return HORIZONTAL;
    }

    abstract Rect placeThumb(Rect rail, int inset, int thickness, int start, int length);

    abstract int getStart(Rect bounds);

    abstract int getEnd(Rect bounds);

    abstract int toX(int units, int unitScale);

    abstract int toY(int pixels, int unitScale);

    /**
     * A strip along the rail's whole length (getCrossSize, as the painters read it) with no inset,
     * at cross offset thickness, pixels thick: the edge line beside a scroll bar's track.
     */
    Rect placeAtStart(Rect rail, int thickness, int pixels) {
        return placeThumb(rail, 0, getCrossSize(rail), thickness, pixels);
    }

    static ScrollRailOrientation[] values() {
        // Returns a copy of the array, so callers cannot replace the shared instances.
        return ALL.clone();
    }

    /**
     * Exact, case-sensitive match: "VERTICAL" finds an orientation, while "vertical" ends in
     * IllegalArgumentException.
     */
    static ScrollRailOrientation fromName(String name) {
        for (ScrollRailOrientation orientation : ALL) {
            if (orientation.getName().equals(name)) {
                return orientation;
            }
        }
        throw new IllegalArgumentException("Unknown scroll rail orientation: " + name);
    }

    private static int clampToInt(long value) {
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return Math.toIntExact(value);
    }

}
