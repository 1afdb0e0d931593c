package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/** The dock-panel side that expands to fill the remaining space. */
final class FillDockSide extends DockSide {
    FillDockSide() {
        super("FILL", 4);
    }

    @Override
    public boolean isFill() {
        return true;
    }

    /** Returns the fill child's own size. */
    @Override
    Size combineSize(Size first, Size second, int gap, int spacing) {
        // The remainder is ignored. The fill is always last in the panel's entries, so in the
        // backward combine it meets only the empty starting size.
        return first;
    }

    @Override
    Rect placeRect(Rect area, Size size, int spacing) {
        return area;
    }

    @Override
    Rect shrinkRect(Rect area, Rect rest, int spacing) {
        // Nothing is laid out after the fill, so the area is returned unchanged.
        return area;
    }
}
