/*
 * Pairs an index order with its reverse, so a sort direction can pick one through the palette's
 * ascending and descending methods.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** An ascending order with its reverse, for a sort direction to choose from. */
final class SortComparators implements SortDirectionPalette<IndexComparator> {

    private final IndexComparator comparator;

    SortComparators(IndexComparator comparator) {
        this.comparator = comparator;
    }

    public IndexComparator comparator() {
        return comparator;
    }

    /**
     * Builds a new wrapper on each call; descending relies on this.
     */
    public IndexComparator reversed() {
        return new ReversedIndexComparator(comparator);
    }

    @Override public IndexComparator descending() {
        return reversed();
    }

    @Override public IndexComparator ascending() {
        return comparator();
    }
}
