/*
 * Arithmetic for keys in a base-3 numbering: a node's children are parentKey*3 plus 0, 1 or 2, and
 * parentOf divides back down. Example: parent 5 has children 15, 16 and 17, and parentOf(16) is 5.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class TernaryKeys {

    private static final long RADIX = 3;
    private static final long FIRST = 0;
    private static final long MIDDLE = 1;
    private static final long LAST = 2;

    private TernaryKeys() {
    }

    /**
     * Shallow mode gives the first child to the lower half of indices and the last child to the
     * rest; for count 10, index 4 gets first and index 5 gets last. Deep mode uses spine = max(1,
     * count/4); for count 10 the spine is 2, so indices 0–1 get first, 8–9 get last and 2–7 get
     * middle.
     */
    static long pickChildKey(long parentKey, long index, int count, boolean isDeep) {
        if (!isDeep) {
            return index * 2 < count ? firstChild(parentKey) : lastChild(parentKey);
        }

        int spine = Math.max(1, count / 4);
        if (index < spine) {
            return firstChild(parentKey);
        }
        if (index >= count - spine) {
            return lastChild(parentKey);
        }
        return parentKey * RADIX + MIDDLE;
    }

    static long firstChild(long parentKey) {
        return parentKey * RADIX + FIRST;
    }

    static long lastChild(long parentKey) {
        return parentKey * RADIX + LAST;
    }

    static long parentOf(long key) {
        return key / RADIX;
    }

    static boolean isMiddle(long key) {
        return key % RADIX == MIDDLE;
    }

    static boolean isLast(long key) {
        return key % RADIX == LAST;
    }
}
