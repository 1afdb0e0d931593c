package ApplicationFramework.UserInterface.Toolkit.Core.Viewport;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * The rail geometry a view lays its content out by: the room the rail claims and the rectangle it
 * takes within its region.
 */
public interface RailLayout {

    /**
     * The room the rail claims for a span of {@code length}.
     */
    int railWidth(int length, boolean hasCaption);

    /**
     * The rail's rectangle within the region.
     */
    Rect place(Rect scrollable);
}
