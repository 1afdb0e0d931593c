package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Wraps an item index against a viewport.
 */
final class IndexWrap {

    private IndexWrap() {
        // Not used.
    }

    /**
     * Determines the position of an item relative to the viewport.
     *
     * @param index  the index of the item
     * @param base   the base index of the view
     * @param amount the amount of items in the view
     * @return the wrapped item index
     */
    static long wrapIndex(long index, long base, long amount) {
        // Example with base 10 and amount 5: index 7 gives 7, 12 gives 10 and 16 gives 12.
        if (index < base) return index;
        if (index - base < amount) return base;
        return index - amount + 1;
    }
}
