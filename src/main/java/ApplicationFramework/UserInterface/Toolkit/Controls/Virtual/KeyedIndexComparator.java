package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Comparator;

/** An order backed by a record comparator, reading a record only for the pair it compares. */
final class KeyedIndexComparator<R> implements IndexComparator {

    private final ListTableRows<R> rows;
    private final Comparator<R> comparator;

    KeyedIndexComparator(ListTableRows<R> rows, Comparator<R> comparator) {
        this.rows = rows;
        this.comparator = comparator;
    }

    @Override
    public int compare(int a, int b) {
        // Fetches both records on every comparison and caches nothing, so a sort of n rows makes
        // about n log n fetches.
        return comparator.compare(rows.rowAt(a), rows.rowAt(b));
    }
}
