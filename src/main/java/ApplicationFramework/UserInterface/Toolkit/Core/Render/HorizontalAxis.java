/*
 * Horizontal gradient axis that computes its two stops from the given bounds.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * Horizontal linear-gradient axis.
 */
public class HorizontalAxis extends LinearGradientAxis {
    protected HorizontalAxis(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public long leadingStop(Rect bounds) {
        // x is widened to long before width is added, so the sum cannot overflow int; for example
        // x=10 and width=90 give 100.
        return (long) bounds.x() + bounds.width();
    }

    @Override
    public long trailingStop(Rect bounds) {
        return bounds.y();
    }
}
