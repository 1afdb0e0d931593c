/*
 * Sorts an array of source row positions in place by one column and keeps equal rows in their
 * original order. comparatorFor uses the column's record comparator when the column has one;
 * otherwise it builds a text comparator over the given positions. The direction then picks the
 * ascending order or its reverse from SortComparators, and a bottom-up merge sort applies it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Comparator;

/** Sorts source positions stably into a user's order. */
final class MergeSorter {

    private MergeSorter() { }

    /**
     * Only positions changes; rows and column feed the comparator.
     */
    static <R> void sortInto(
            int[] positions, ListTableRows<R> rows, VirtualTableColumn<R> column, SortDirection direction) {
        IndexComparator comparator = comparatorFor(positions, rows, column);
        mergeSort(positions, direction.apply(new SortComparators(comparator)));
    }

    private static <R> IndexComparator comparatorFor(
            int[] positions, ListTableRows<R> rows, VirtualTableColumn<R> column) {
        Comparator<R> sort = column.getComparator();
        if (sort != null) {
            return new KeyedIndexComparator<>(rows, sort);
        }
        // The text comparator reads only the rows listed in positions, and those are the only
        // indexes the sort compares.
        return TextIndexComparator.build(positions, rows, column);
    }

    /** A bottom-up stable merge sort over [indexes]. */
    private static void mergeSort(int[] indexes, IndexComparator comparator) {
        int length = indexes.length;
        int[] source = indexes;
        // One scratch array; each pass merges from source into destination, then the two swap
        // roles.
        int[] destination = new int[length];
        // Run width doubles each pass. Five elements merge runs of 1, 2 and then 4, which is three
        // passes. Length 0 or 1 skips the loop.
        for (int run = 1; run < length; run *= 2) {
            for (int start = 0; start < length; start += 2 * run) {
                // Clamped so the last run can be short or have no right half; when middle equals
                // end, merge just copies the left run.
                int middle = Math.min(start + run, length);
                int end = Math.min(start + 2 * run, length);
                merge(source, destination, start, middle, end, comparator);
            }
            int[] swap = source;
            source = destination;
            destination = swap;
        }
        // After an odd number of passes the result sits in the scratch array, so it is copied
        // back. Five elements take three passes and end in scratch.
        if (source != indexes) {
            System.arraycopy(source, 0, indexes, 0, length);
        }
    }

    private static void merge(
            int[] source, int[] destination, int start, int middle, int end, IndexComparator comparator) {
        int leftCursor = start;
        int rightCursor = middle;
        for (int slot = start; slot < end; slot++) {
            // A tie takes the left run, so equal values keep their original order.
            boolean takeLeft = rightCursor >= end
                    || (leftCursor < middle
                            && comparator.compare(source[leftCursor], source[rightCursor]) <= 0);
            destination[slot] = takeLeft ? source[leftCursor++] : source[rightCursor++];
        }
    }
}
