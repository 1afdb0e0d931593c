package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Arrays;
import java.util.List;

/**
 * The columns of a list table, each one carrying a key, with an index from each key to its column's position.
 */
final class ListTableColumns<R> {

    private final List<VirtualTableColumn<R>> columns;
    private final LongKeyIndex keyIndex;

    /**
     * Building the index refuses a repeated column key, with an IllegalArgumentException that
     * names the key.
     */
    private ListTableColumns(List<VirtualTableColumn<R>> columns, long[] keys) {
        this.columns = columns;
        this.keyIndex = new LongKeyIndex(keys, "the columns repeat the column key ");
    }

    /** Copies [source] and indexes its column keys, refusing an empty list or a repeated key. */
    static <R> ListTableColumns<R> of(List<VirtualTableColumn<R>> source) {
        // List.copyOf refuses a null list or a null column and gives an unmodifiable list, so
        // later changes to source never reach the table.
        List<VirtualTableColumn<R>> owned = List.copyOf(source);
        if (owned.isEmpty()) {
            throw new IllegalArgumentException("a list table needs at least one column");
        }
        int size = owned.size();
        long[] keys = new long[size];
        for (int position = 0; position < size; position++) {
            keys[position] = owned.get(position).getKey();
        }
        return new ListTableColumns<>(owned, keys);
    }

    int size() {
        return columns.size();
    }

    /** The column at [position]. */
    VirtualTableColumn<R> columnAt(long position) {
        // Checked as a long before the int cast, so an out-of-range position cannot wrap into
        // range.
        if (position < 0 || position >= columns.size()) {
            throw new IndexOutOfBoundsException("list table column " + position + " is outside the source");
        }
        return columns.get((int) position);
    }

    /** The index of the column a key names, or `-1` when none carries it. */
    int columnIndexOf(long key) {
        return keyIndex.indexOf(key);
    }

    /** The keys of the columns that have buttons, in column order. */
    long[] keys() {
        // Sized for every column, then trimmed to the count. For example, buttons on columns 1 and
        // 3 of three give two keys. No buttons give an empty array.
        long[] keys = new long[columns.size()];
        int count = 0;
        for (VirtualTableColumn<R> column : columns) {
            if (!column.hasButtons()) {
                continue;
            }
            keys[count] = column.getKey();
            count++;
        }
        return Arrays.copyOf(keys, count);
    }
}
