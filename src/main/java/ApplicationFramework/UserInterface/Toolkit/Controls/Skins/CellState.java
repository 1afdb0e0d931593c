package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * Where a selected cell sits in its run of selected cells, along the strip's axis.
 */
record CellState(boolean isHorizontal, boolean isFirst, boolean isLast, boolean isNextFocused,
        boolean isPrevFocused) {

    /** Grows {@code bounds} by {@code start} before it and {@code end} after it along the axis. */
    Rect bounds(Rect bounds, int start, int end) {
        if (isHorizontal) {
            return new Rect(bounds.x() - start, bounds.y(), bounds.width() + start + end, bounds.height());
        }
        return new Rect(bounds.x(), bounds.y() - start, bounds.width(), bounds.height() + start + end);
    }
}
