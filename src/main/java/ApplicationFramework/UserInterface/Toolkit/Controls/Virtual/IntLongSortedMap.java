package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Arrays;

/// A `long -> int` map kept as two parallel arrays sorted ascending by key,
/// with binary-search lookup.
///
/**
 #### Iteration order
 Keys are strictly ascending, so positions `0` to `size - 1` visit them in
 order.

 #### Mutation during iteration
 Iteration reads the live arrays via [#keyAt]/[#valueAt]; callers
 must not mutate the structure mid-scan.
 */
final class IntLongSortedMap {

    private static final int MIN_CAPACITY = 8;

    private long[] keys = new long[0];
    private int[] values = new int[0];
    private int size;

    boolean isEmpty() {
        return size == 0;
    }

    int getSize() {
        return size;
    }

    /// The key at [position].
    /// @throws IndexOutOfBoundsException if [position] is outside `[0, size)`
    long keyAt(int position) {
        checkIndex(position);
        return keys[position];
    }

    /// The value at [position]. Mirrors [#keyAt].
    int valueAt(int position) {
        checkIndex(position);
        return values[position];
    }

    /// The value mapped to [key], or [defaultValue] when absent.
    int getOrDefault(long key, int defaultValue) {
        // Only the first size slots are searched, because slots past size hold stale entries left
        // by clear and retainKeysIn.
        int index = Arrays.binarySearch(keys, 0, size, key);
        return index < 0 ? defaultValue : values[index];
    }

    /// Maps [key] to [value], replacing any existing mapping.
    /// @return `true` only when the stored width actually changed
    /// @throws IllegalArgumentException if [value] is not positive
    boolean put(long key, int value) {
        // Every stored value is positive, so a non-positive default passed to getOrDefault always
        // signals a missing key.
        if (value <= 0) {
            throw new IllegalArgumentException("width must be positive");
        }
        int index = Arrays.binarySearch(keys, 0, size, key);
        if (index >= 0) {
            if (values[index] == value) {
                return false;
            }
            values[index] = value;
            return true;
        }

        // A miss returns -(insertion point) - 1. For example, -3 means the key belongs at position
        // 2, and the tail from position 2 shifts right one slot.
        int insertion = -index - 1;
        ensureCapacity(size + 1);
        int tail = size - insertion;
        if (tail > 0) {
            System.arraycopy(keys, insertion, keys, insertion + 1, tail);
            System.arraycopy(values, insertion, values, insertion + 1, tail);
        }
        keys[insertion] = key;
        values[insertion] = value;
        size++;
        return true;
    }

    /// Drops every entry whose key [source] no longer resolves, keeping the
    /// survivors in ascending key order.
    void retainKeysIn(OffsetMapper source) {
        int kept = 0;
        for (int i = 0; i < size; i++) {
            long key = keys[i];
            // The map is compacted in place. Because kept never passes i, each write overwrites a
            // slot already read, and ascending key order survives.
            if (source.getLineEnd(key) != -1L) {
                keys[kept] = key;
                values[kept] = values[i];
                kept++;
            }
        }
        size = kept;
    }

    void clear() {
        // Only size resets; the arrays keep their capacity and stale contents, which every read
        // ignores because reads are bounded by size.
        size = 0;
    }

    private void checkIndex(int position) {
        if (position < 0 || position >= size) {
            throw new IndexOutOfBoundsException("position: " + position);
        }
    }

    private void ensureCapacity(int requested) {
        if (requested <= keys.length) {
            return;
        }
        // Grow ~1.5x so inserting n keys one at a time costs O(n) array copies
        // overall rather than O(n^2).
        int grown = Math.max(requested, Math.max(MIN_CAPACITY, keys.length + (keys.length >> 1) + 1));
        // For example, capacity 0 grows to 8, then 8 grows to 13 and 13 to 20. The values array
        // always grows in step with keys.
        keys = Arrays.copyOf(keys, grown);
        values = Arrays.copyOf(values, grown);
    }
}
