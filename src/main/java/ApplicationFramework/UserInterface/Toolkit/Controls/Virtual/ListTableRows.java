package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.List;
import java.util.function.ToLongFunction;

/**
 * The rows of a list table with the key of each row, and an index from each key to its row's source position.
 */
final class ListTableRows<R> {

    private final List<R> rows;
    private final long[] keys;
    private final LongKeyIndex index;

    private ListTableRows(List<R> rows, long[] keys) {
        this.rows = rows;
        this.keys = keys;
        this.index = new LongKeyIndex(keys, "the rows repeat the row key ");
    }

    /** Copies [source] and keys each record once, refusing a repeated key. */
    static <R> ListTableRows<R> of(List<R> source, ToLongFunction<R> keyOf) {
        // Refuses null records. An empty list is allowed here, unlike the columns.
        List<R> owned = List.copyOf(source);
        int size = owned.size();
        long[] keys = new long[size];
        for (int position = 0; position < size; position++) {
            // keyOf runs exactly once per record. Keys stay in source order, so keyAt needs no
            // record.
            keys[position] = keyOf.applyAsLong(owned.get(position));
        }
        return new ListTableRows<>(owned, keys);
    }

    int size() {
        return keys.length;
    }

    R rowAt(int position) {
        return rows.get(position);
    }

    long keyAt(int position) {
        return keys[position];
    }

    /** The source index of a row, or `-1` when no row carries the key. */
    int indexOf(long key) {
        return index.indexOf(key);
    }
}
