package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * One exposed cell of an accessibility table, identified by the index and key of its row and its
 * column.
 */
public record TableCell(long rowStart, long rowEnd, long columnStart, long columnEnd,
                        String label, Rect bounds, boolean selected, boolean focusable) {

    public boolean isSelected() {
        return selected;
    }

    public boolean isFocusable() {
        return focusable;
    }
}
