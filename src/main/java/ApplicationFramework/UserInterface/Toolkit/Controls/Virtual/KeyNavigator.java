package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Objects;

/**
 * The rows a virtual list's navigation keys resolve against: the selected item's index, the first
 * visible row and the rows that fit the view.
 */
final class KeyNavigator implements ViewportBounds {

    final VirtualList list;

    KeyNavigator(VirtualList list) {
        this.list = Objects.requireNonNull(list);
    }

    /** The selected item's index, or -1 without a selection or when the source lost its key. */
    @Override
    public long firstRow() {
        if (!list.anchor.hasSelection()) {
            return -1L;
        }
        return list.source.indexOfKey(list.anchor.selectedKey());
    }

    @Override
    public long lastRow() {
        return list.firstIndex;
    }

    @Override
    public int visibleRows() {
        return list.visibleWindowCount();
    }
}
