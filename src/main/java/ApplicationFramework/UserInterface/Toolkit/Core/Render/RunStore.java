package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Arrays;
import java.util.Objects;

/**
 * A read-only, document-ordered flat hierarchical run table.
 *
 * <p>Runs are encoded as half-open spans with a parent/child tree ({@link #NO_INDEX} marks
 * roots). Each run carries a kind, its link indices and a flag.
 */
public final class RunStore {

    /** Sentinel for "no such run" (no parent, no child, no next sibling). */
    public static final int NO_INDEX = -1;

    /**
     * Shared by empty() and by of() with count 0.
     */
    private static final RunStore EMPTY = new RunStore(
            new SemanticId[0],
            new int[0],
            new int[0],
            new int[0],
            new int[0],
            new int[0],
            new boolean[0],
            0);

    private final SemanticId[] kinds;
    private final int[] starts;
    private final int[] lengths;
    private final int[] parents;
    private final int[] firstChildren;
    private final int[] nextSiblings;
    private final boolean[] flags;
    private final int count;

    private RunStore(
            SemanticId[] kinds,
            int[] starts,
            int[] lengths,
            int[] parents,
            int[] firstChildren,
            int[] nextSiblings,
            boolean[] flags,
            int count) {
        this.kinds = kinds;
        this.starts = starts;
        this.lengths = lengths;
        this.parents = parents;
        this.firstChildren = firstChildren;
        this.nextSiblings = nextSiblings;
        this.flags = flags;
        this.count = count;
    }

    /** The canonical empty run store. */
    public static RunStore empty() {
        return EMPTY;
    }

    /**
     * Copies the first {@code count} entries of the given working arrays into an immutable store.
     */
    static RunStore of(
            SemanticId[] kinds,
            int[] starts,
            int[] lengths,
            int[] parents,
            int[] firstChildren,
            int[] nextSiblings,
            boolean[] flags,
            int count) {
        // Any empty input collapses to the shared instance instead of allocating seven empty
        // arrays.
        if (count == 0) {
            return EMPTY;
        }
        // Each array is copied, so later edits to the working arrays do not reach this store.
        return new RunStore(
                Arrays.copyOf(kinds, count),
                Arrays.copyOf(starts, count),
                Arrays.copyOf(lengths, count),
                Arrays.copyOf(parents, count),
                Arrays.copyOf(firstChildren, count),
                Arrays.copyOf(nextSiblings, count),
                Arrays.copyOf(flags, count),
                count);
    }

    /**
     * Whether this store holds exactly the first {@code count} entries of the given arrays;
     * entries beyond {@code count} are ignored.
     */
    boolean matches(
            SemanticId[] kinds,
            int[] starts,
            int[] lengths,
            int[] parents,
            int[] firstChildren,
            int[] nextSiblings,
            boolean[] flags,
            int count) {
        // A count mismatch returns early, so the loop below reads only the first count entries of
        // each given array.
        if (this.count != count) {
            return false;
        }
        // The given arrays must hold at least count entries.
        for (int index = 0; index < this.count; index++) {
            if (this.starts[index] != starts[index]
                    || this.lengths[index] != lengths[index]
                    || this.parents[index] != parents[index]) {
                return false;
            }
            if (this.firstChildren[index] != firstChildren[index]
                    || this.nextSiblings[index] != nextSiblings[index]
                    || this.flags[index] != flags[index]) {
                return false;
            }
            // A reference check first, then equals, so identical kind objects skip the equals
            // call.
            if (this.kinds[index] != kinds[index] && !this.kinds[index].equals(kinds[index])) {
                return false;
            }
        }
        return true;
    }

    /** Total number of runs across every kind. */
    public int size() {
        return count;
    }

    /** The kind of the run at {@code index}. */
    public SemanticId kindAt(int index) {
        Objects.checkIndex(index, count);
        return kinds[index];
    }

    /** The start offset of the run at {@code index}. */
    public int startAt(int index) {
        Objects.checkIndex(index, count);
        return starts[index];
    }

    /** The length of the run at {@code index}. */
    public int lengthAt(int index) {
        Objects.checkIndex(index, count);
        return lengths[index];
    }

    /** The exclusive end offset of the run at {@code index}. */
    public int endAt(int index) {
        Objects.checkIndex(index, count);
        return starts[index] + lengths[index];
    }

    /** The parent run index of {@code index}, or {@link #NO_INDEX} for roots. */
    public int parentAt(int index) {
        Objects.checkIndex(index, count);
        return parents[index];
    }

    /**
     * The run containing {@code offset} (any kind), or {@link #NO_INDEX} — a binary search by
     * start, then a walk up the parent chain.
     */
    public int indexContaining(int offset) {
        // Binary search over starts, which needs runs sorted by start (document order); an empty
        // store gives high = -1 and returns NO_INDEX.
        int low = 0;
        int high = count - 1;
        int candidate = NO_INDEX;
        // Finds the last run whose start is <= offset; offsets before the first start return
        // NO_INDEX.
        while (low <= high) {
            final int mid = (low + high) >>> 1;
            if (starts[mid] <= offset) {
                candidate = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        // the last run starting at or before the offset may end before it; try its ancestors
        while (candidate != NO_INDEX && offset >= starts[candidate] + lengths[candidate]) {
            candidate = parents[candidate];
        }
        return candidate;
    }

    /** One past the last descendant of the run at {@code index} (preorder subtree range). */
    int endOfSubtree(int index) {
        // Relies on preorder layout: descendants follow index contiguously, and the first later
        // run whose parent is below index ends the subtree. With parents [-1,0,1,0],
        // endOfSubtree(1) is 3.
        int end = index + 1;
        while (end < count && parents[end] >= index) {
            end++;
        }
        return end;
    }

    /** Raw accessors for the per-run link arrays. */
    int nextSiblingAt(int index) {
        return firstChildren[index];
    }

    int flagAt(int index) {
        return nextSiblings[index];
    }

    boolean isFlagged(int index) {
        return flags[index];
    }

    /** The control that recorded the range at {@code index}. */
    SemanticId control(int index) {
        return kindAt(index);
    }

    int commandStart(int index) {
        return startAt(index);
    }

    int commandCount(int index) {
        return lengthAt(index);
    }

    int commandEnd(int index) {
        return endAt(index);
    }

    int parent(int index) {
        return parentAt(index);
    }

    /** Text arena offset where the range's text starts; kept in the first-child column. */
    int textStart(int index) {
        Objects.checkIndex(index, count);
        return firstChildren[index];
    }

    /** Text arena offset where the range's text ends; kept in the next-sibling column. */
    int textEnd(int index) {
        Objects.checkIndex(index, count);
        return nextSiblings[index];
    }

    /** Whether the range may be replayed into the next frame. */
    boolean isStable(int index) {
        Objects.checkIndex(index, count);
        return flags[index];
    }

    int subtreeEnd(int index) {
        return endOfSubtree(index);
    }

    /** The maximal end offset across all root runs — the store's own coordinate extent. */
    int extent() {
        // An empty store, or one whose roots all end at 0, gives 0; child runs are not checked, so
        // they are taken to lie within their roots.
        int extent = 0;
        for (int index = 0; index < count; index++) {
            if (parents[index] == NO_INDEX) {
                extent = Math.max(extent, starts[index] + lengths[index]);
            }
        }
        return extent;
    }
}
