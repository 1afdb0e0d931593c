/*
 * Serves as both a row binder and an item store, and the two sides give unrelated answers. The
 * binder side has no rows. The store side holds one entry under key 0, whose parent key is 10 and
 * whose int child count is 160. Only getFirstChildKey and setLabel accept keys other than 0
 * without throwing.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ChildrenState;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemStore;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualRowBinder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

/** A placeholder with no bound rows and a single stored entry whose label is empty. */
final class EmptyTreeStore implements VirtualRowBinder, ItemStore {

    /**
     * The row-binder side is empty: offsets are 0, slot and key lookups throw, and findRootKey and
     * resolveChildKey return -1.
     */
    @Override
    public long getTotalRows() {
        return 0;
    }

    @Override
    public long getRootCount() {
        return 0;
    }

    @Override
    public long getRootKey(long slot) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public long findRootKey(long key) {
        return -1L;
    }

    @Override
    public ChildrenState getChildrenState(long key) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public long getChildCount(long key) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public long getChildKey(long key, long column) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public long resolveChildKey(long column, long childKey) {
        return -1L;
    }

    @Override
    public void bindRow(long key, TextSink sink) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public long size() {
        return 1;
    }

    @Override
    public long getParentKey(long key) {
        // Only key 0 exists in the store, so any other key throws; for example, getParentKey(1)
        // throws and getParentKey(0) gives 10.
        if (key != 0) {
            throw new IndexOutOfBoundsException();
        }
        return 10;
    }

    @Override
    public long getFirstChildKey(long key) {
        // This lookup never throws: key 10 gives 0, and every other key, 0 included, gives -1.
        return key == 10 ? 0 : -1L;
    }

    @Override
    public int getIntChildCount(long key) {
        if (key != 0) {
            throw new IndexOutOfBoundsException();
        }
        // As with getParentKey, only key 0 is accepted, and it reports 160.
        return 160;
    }

    @Override
    public void setLabel(long key, TextSink sink) {
        // Begins the sink and adds no text, which yields the empty label. It does this for any
        // key, even those the other store methods reject.
        sink.begin();
    }

    @Override
    public void setLabelRange(long key, long column, TextSink sink) {
        // Label ranges are refused for every key, including 0.
        throw new IndexOutOfBoundsException();
    }
}
