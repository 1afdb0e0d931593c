package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * One laid-out column slot of a tree table: the column's key and ordinal, and its left edge and
 * width in the viewport.
 */
record TreeRow(long key, long index, int start, int size) {

    /** The first x past the slot. */
    int end() {
        return start + size;
    }
}
