/*
 * Immutable path from a root to a tree node, held as parallel arrays of keys and sibling ordinals
 * with one pair per depth and the leaf last. The constructor copies and checks both arrays. Every
 * derived path from append, parent or prefixTo goes through the constructor again, so each
 * instance has at least one entry, equal lengths, no negative ordinal and no repeated key.
 * Equality and hashing compare both arrays by content.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;

final class VirtualPath {
    private final long[] keys;
    private final long[] ordinals;

    VirtualPath(long[] keys, long[] ordinals) {
        // Cloned so that callers can keep changing their own arrays without affecting this path.
        this.keys = Objects.requireNonNull(keys, "keys").clone();
        this.ordinals = Objects.requireNonNull(ordinals, "ordinals").clone();
        if (this.keys.length == 0 || this.keys.length != this.ordinals.length) {
            throw new IllegalArgumentException("a virtual-tree path must contain matching keys and ordinals");
        }
        for (long ordinal : this.ordinals) {
            if (ordinal < 0L) {
                throw new IllegalArgumentException("a virtual-tree path ordinal must not be negative");
            }
        }
        // Example: keys {4, 9, 4} fail on the second 4, even when the ordinals are distinct.
        var unique = new HashSet<Long>(this.keys.length);
        for (long key : this.keys) {
            if (!unique.add(key)) {
                throw new IllegalArgumentException("a virtual-tree path key must be unique within its path");
            }
        }
    }

    static VirtualPath of(long key, long ordinal) {
        return new VirtualPath(new long[] { key }, new long[] { ordinal });
    }

    int size() {
        return this.keys.length;
    }

    /** Number of keys on the path; the same as {@link #size()}. */
    int length() {
        return size();
    }

    long leafKey() {
        return this.keys[this.keys.length - 1];
    }

    /** The leaf's key; the same as {@link #leafKey()}. */
    long lastKey() {
        return leafKey();
    }

    /**
     * depth runs from 0 at the root to size() - 1 at the leaf. Outside that range the array access
     * throws ArrayIndexOutOfBoundsException.
     */
    long keyAt(int depth) {
        return this.keys[depth];
    }

    long ordinalAt(int depth) {
        return this.ordinals[depth];
    }

    /** Ordinal among its siblings of the entry at {@code depth}; the same as {@link #ordinalAt}. */
    long positionAt(int depth) {
        return ordinalAt(depth);
    }

    /**
     * Returns a copy, so the path's own array cannot be changed through the result.
     */
    long[] copyKeys() {
        return this.keys.clone();
    }

    /**
     * Builds a child path one level deeper. Appending a key that is already on the path makes the
     * constructor throw IllegalArgumentException.
     */
    VirtualPath append(long key, long ordinal) {
        var nextKeys = Arrays.copyOf(this.keys, this.keys.length + 1);
        var nextOrdinals = Arrays.copyOf(this.ordinals, this.ordinals.length + 1);
        nextKeys[nextKeys.length - 1] = key;
        nextOrdinals[nextOrdinals.length - 1] = ordinal;
        return new VirtualPath(nextKeys, nextOrdinals);
    }

    VirtualPath parent() {
        // A root path has no parent, so null is returned instead of an empty path, which the
        // constructor would reject.
        if (this.keys.length == 1) {
            return null;
        }
        return new VirtualPath(Arrays.copyOf(this.keys, this.keys.length - 1), Arrays.copyOf(this.ordinals, this.ordinals.length - 1));
    }

    /**
     * Keeps entries 0 through depth. For example, depth 1 on a three-entry path gives the first
     * two entries.
     */
    VirtualPath prefixTo(int depth) {
        if (depth < 0 || depth >= this.keys.length) {
            throw new IndexOutOfBoundsException("virtual-tree path depth is outside the path");
        }
        return new VirtualPath(Arrays.copyOf(this.keys, depth + 1), Arrays.copyOf(this.ordinals, depth + 1));
    }

    /** The ancestor path that ends at {@code depth}; the same as {@link #prefixTo}. */
    VirtualPath ancestor(int depth) {
        return prefixTo(depth);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        return object instanceof VirtualPath other && Arrays.equals(this.keys, other.keys) && Arrays.equals(this.ordinals, other.ordinals);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(this.keys) + Arrays.hashCode(this.ordinals);
    }
}
