package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * How consecutive recorded edits coalesce into one undo step, and merge decisions for a pair of adjacent steps.
 *
 * <p>
 *     Each variant names the user gesture it models; {@link #merge} answers whether the steps should
 *     collapse.
 * </p>
 */
abstract class EditMergeRule extends NamedOrdinal {

    /** Never merges; every edit stands as its own step. */
    static final EditMergeRule SEPARATE = new SeparateMerge ("SEPARATE", 0);

    /** Merges an insertion-only step into a previous insertion that ends where the new run starts (typing coalescing). */
    static final EditMergeRule TYPING = new TypingMerge ("TYPING", 1);

    /** Merges a deletion that extends leftwards from an earlier deletion (backspace coalescing). */
    static final EditMergeRule BACKWARD_DELETION = new BackwardDeletionMerge ("BACKWARD_DELETION", 2);

    /**
     * Merges a deletion at a fixed start from an earlier deletion at the same start (forward-delete
     * coalescing). Rides the backward-deletion entry merge, with the adjacency widened to that start.
     */
    static final EditMergeRule FORWARD_DELETION = new ForwardDeletionMerge ("FORWARD_DELETION", 3);

    /** The longest entry the merge policy keeps; a merge whose combined size exceeds it starts a fresh step instead. */
    static final int MAX_MERGED_LENGTH = 1024;

    /**
     * @param name the case name; {@code ordinal} the case position
     */
    EditMergeRule (String name, int ordinal) {
        // Ordinals follow declaration order, SEPARATE 0 through FORWARD_DELETION 3.
        super (name, ordinal);
    }

    /**
     * Whether two adjacent steps should merge into one.
     *
     * @param prevStart        the previous step's original start
     * @param prevRemovedLen   the characters the previous step removed
     * @param prevInsertedLen  the characters the previous step inserted
     * @param nextStart        the new step's original start
     * @param nextRemovedLen   the characters the new step removed
     * @param nextInsertedLen  the characters the new step inserted
     *
     * @return whether the steps merge
     */
    abstract boolean merge (long prevStart, int prevRemovedLen, int prevInsertedLen, long nextStart, int nextRemovedLen, int nextInsertedLen);

    /**
     * Whether this rule folds backward (deletions step leftward, so the merged entry takes the newer step's start).
     *
     * @return {@code true} for a backward-deleting rule
     */
    boolean isBackward () {
        // Returning false keeps the older step's start in a merged entry, which fits any rule
        // whose runs grow rightwards or stay put.
        return false;
    }

    /**
     * Whether the new step replaces exactly the text the previous step inserted, so the merged entry keeps the
     * previous step's removed text and the newer step's inserted text rather than stitching both. The default
     * keeps the stitched form.
     *
     * @param prevStart    the previous entry's original start
     * @param prevLength   the characters the previous step inserted
     * @param nextStart    the new entry's original start
     * @param nextLength   the characters the new step removed
     *
     * @return {@code true} when the new step replaces the previous step's inserted text
     */
    boolean isContinuation (long prevStart, int prevLength, long nextStart, int nextLength) {
        // Returning false makes a merged entry join both removed texts and both inserted texts
        // instead of keeping only the ends.
        return false;
    }

}
