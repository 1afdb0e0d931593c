package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * One exposed item of a {@link VirtualAccessibilityWindow}: a list or tree row, or a chart point,
 * with its logical index, key, label, bounds and state.
 */
public record AccessibleItem(long index, long key, String label, Rect bounds, boolean selected,
                             boolean visible, int depth, boolean expandable, boolean expanded,
                             boolean checkable, boolean checked, boolean indeterminate) {

    /** An item without tree or check state. */
    public AccessibleItem(long index, long key, String label, Rect bounds, boolean selected, boolean visible) {
        this(index, key, label, bounds, selected, visible, 0, false, false, false, false, false);
    }

    /** Every item is exposed as a row. */
    public boolean isRow() {
        return true;
    }

    /** No item is exposed as a cell of its own. */
    public boolean isCell() {
        return false;
    }

    /** The occurrences the item covers: its whole row. */
    public Span span() {
        return new Span(index);
    }

    /** The row occurrence an item covers, across every column. */
    public record Span(long row) {
        public boolean covers(int rowOccurrence, int columnOccurrence) {
            return rowOccurrence == row;
        }
    }
}
