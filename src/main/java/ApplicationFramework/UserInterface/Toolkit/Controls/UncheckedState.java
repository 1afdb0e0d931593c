/*
 * Defines the unchecked state: both flags are false, next() moves to CHECKED, and its indicator
 * paints nothing.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

public class UncheckedState extends TriState {
    protected UncheckedState(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public boolean isIndeterminate() {
        return false;
    }

    @Override
    public TriState next() {
        return CHECKED;
    }

    /**
     * Draws nothing into the bounds, though draw() has already validated every argument.
     */
    @Override
    protected void paintIndicator(final PaintContext2 context, final Rect indicatorBounds, final int cornerRadius, final ArgbColor color) {
    }
}
