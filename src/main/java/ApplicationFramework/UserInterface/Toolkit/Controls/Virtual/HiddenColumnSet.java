/*
 * Holds an ordered set of long column keys in a sorted, duplicate-free array that is never changed
 * after construction. Lookups use binary search, and withColumn and withoutColumn return a new
 * set, or the same one when nothing changes. Because the array is canonical, equals and hashCode
 * can compare it element by element.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Arrays;
import java.util.Objects;

public final class HiddenColumnSet {
    /**
     * Shared instance that empty() returns, and that of and withoutColumn return whenever their
     * result has no keys.
     */
    private static final HiddenColumnSet EMPTY = new HiddenColumnSet(new long[0]);
    private final long[] columnKeys;

    /**
     * Keeps the given array without copying it, so callers must pass an array that is sorted, has
     * no duplicates and is not modified afterwards.
     */
    private HiddenColumnSet(long[] columnKeys) {
        this.columnKeys = columnKeys;
    }

    public static HiddenColumnSet empty() {
        return EMPTY;
    }

    /**
     * Rejects null and more than 1024 keys, then sorts a clone so the caller's array is untouched.
     * It throws if any key appears twice; for example, of(5, 2, 5) sorts to [2, 5, 5] and fails on
     * the second 5.
     */
    public static HiddenColumnSet of(long ... keys) {
        Objects.requireNonNull(keys, "columnKeys");
        if (keys.length > 1024) {
            throw new IllegalArgumentException("a hidden-column set names at most 1024 columns");
        }
        if (keys.length == 0) {
            return EMPTY;
        }
        long[] sorted = keys.clone();
        Arrays.sort(sorted);
        // Sorting puts duplicates next to each other, so comparing each key with its neighbour
        // finds them in one pass.
        for (int i = 1; i < sorted.length; ++i) {
            if (sorted[i] != sorted[i - 1]) continue;
            throw new IllegalArgumentException("a hidden-column set names each column key once: " + sorted[i]);
        }
        return new HiddenColumnSet(sorted);
    }

    public int size() {
        return this.columnKeys.length;
    }

    public long columnKeyAt(int index) {
        Objects.checkIndex(index, this.columnKeys.length);
        return this.columnKeys[index];
    }

    public boolean contains(long key) {
        // Correct only because the array stays sorted; binarySearch returns a non-negative index
        // exactly when the key is present.
        return Arrays.binarySearch(this.columnKeys, key) >= 0;
    }

    public boolean isEmpty() {
        return this.columnKeys.length == 0;
    }

    /**
     * Appends the key and goes back through of, which sorts again and checks the 1024 limit, so
     * adding a key to a full set throws.
     */
    public HiddenColumnSet withColumn(long key) {
        if (Arrays.binarySearch(this.columnKeys, key) >= 0) {
            return this;
        }
        long[] keys = Arrays.copyOf(this.columnKeys, this.columnKeys.length + 1);
        keys[this.columnKeys.length] = key;
        return HiddenColumnSet.of(keys);
    }

    public HiddenColumnSet withoutColumn(long key) {
        int binarySearch = Arrays.binarySearch(this.columnKeys, key);
        int index = binarySearch;
        if (binarySearch < 0) {
            return this;
        }
        if (this.columnKeys.length == 1) {
            return EMPTY;
        }
        long[] keys = new long[this.columnKeys.length - 1];
        // Copies the keys before and after the found index, so the result stays sorted without
        // sorting again; for example, removing 5 from [2, 5, 9] (index 1) copies [2] and then [9],
        // giving [2, 9].
        System.arraycopy(this.columnKeys, 0, keys, 0, index);
        System.arraycopy(this.columnKeys, index + 1, keys, index, keys.length - index);
        return new HiddenColumnSet(keys);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof HiddenColumnSet) {
            HiddenColumnSet other = (HiddenColumnSet)o;
            return Arrays.equals(this.columnKeys, other.columnKeys);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.columnKeys);
    }

    @Override
    public String toString() {
        return "VirtualTableHiddenColumns" + Arrays.toString(this.columnKeys);
    }
}
