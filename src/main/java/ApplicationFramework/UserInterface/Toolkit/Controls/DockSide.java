package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * One side of a {@link DockPanel}, or the fill child that claims the remainder.
 */
public abstract class DockSide extends NamedOrdinal{
    protected DockSide(String name, int ordinal) {
        super(name, ordinal);
    }

    public static final DockSide TOP = new VerticalDockSide("TOP", 0, VerticalAlignment.TOP);

    public static final DockSide BOTTOM = new VerticalDockSide("BOTTOM", 1, VerticalAlignment.BOTTOM);

    public static final DockSide LEFT = new HorizontalDockSide("LEFT", 2, HorizontalAlignment.LEFT);

    public static final DockSide RIGHT = new HorizontalDockSide("RIGHT", 3, HorizontalAlignment.RIGHT);

    public static final DockSide FILL = new FillDockSide();

    /**
     * Order matches the ordinals 0 to 4.
     */
    private static final DockSide[] VALUES = {DockSide.TOP, DockSide.BOTTOM, DockSide.LEFT, DockSide.RIGHT, DockSide.FILL};

    public static DockSide[] values() {
        // Returns a copy so callers cannot reorder the shared array.
        return (DockSide[]) VALUES.clone();
    }

    public boolean isFill() {
        return false;
    }

    /**
     * The width range offered to this side's child before it is measured;
     * by default the remainder unchanged.
     */
    SizeRange reserveExtent(SizeRange remaining, int gap) {
        // Top, bottom and fill keep the full remaining width. The gap argument here is the entry's
        // fixed extent.
        return remaining;
    }

    /** The remainder after this side's child has claimed its share. */
    SizeRange consumeExtent(SizeRange remaining, Size childSize, int spacing) {
        // Only left and right narrow the width; top, bottom and fill leave it unchanged.
        return remaining;
    }

    /** Combines a child's size with the combined size of the children after it. */
    abstract Size combineSize(Size first, Size second, int gap, int spacing);

    /** The rectangle this side's child takes within the area. */
    abstract Rect placeRect(Rect area, Size size, int spacing);

    /** The area left once the placed child and the spacing are taken off. */
    abstract Rect shrinkRect(Rect area, Rect rest, int spacing);
}
