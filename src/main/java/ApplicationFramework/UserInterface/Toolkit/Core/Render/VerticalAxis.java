/*
 * Vertical gradient axis that computes its two stops from the given bounds.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * Vertical linear-gradient axis.
 */
public class VerticalAxis extends LinearGradientAxis {
    protected VerticalAxis(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public long leadingStop(Rect bounds) {
        return bounds.x();
    }

    @Override
    public long trailingStop(Rect bounds) {
        // y is widened to long before height is added, so the sum cannot overflow int; for example
        // y=5 and height=20 give 25.
        return (long) bounds.y() + bounds.height();
    }
}
