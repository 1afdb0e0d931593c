package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Backward-deletion merging (backspace): each new pure deletion ending where the previous one started folds
 * into it, so the merged step starts at the newer deletion's start.
 */
class BackwardDeletionMerge extends EditMergeRule {

    /**
     * @param name the case name; {@code ordinal} the case position
     */
    BackwardDeletionMerge (String name, int ordinal) {
        super (name, ordinal);
    }

    @Override
    final boolean merge (long prevStart, int prevRemovedLen, int prevInsertedLen, long nextStart, int nextRemovedLen, int nextInsertedLen) {
        // Summed as a long so two large int lengths cannot overflow before the comparison with
        // MAX_MERGED_LENGTH.
        long totalRemoved = (long) prevRemovedLen + nextRemovedLen;
        // Any insertion on either side means the pair is a replacement, not a deletion run, so it
        // never merges here.
        boolean pureDeletion = prevInsertedLen == 0 && nextInsertedLen == 0;
        return pureDeletion && isAdjacent (prevStart, nextStart, nextRemovedLen) && totalRemoved <= MAX_MERGED_LENGTH;
    }

    /**
     * Whether the adjacency of this rule holds, which differs between backward and forward deletion only in
     * the shape of the seam.
     *
     * @param prevStart        the previous step's original start
     * @param nextStart        the new step's original start
     * @param nextRemovedLen   the characters the new step removed
     *
     * @return whether the two deletions are adjacent for this rule
     */
    boolean isAdjacent (long prevStart, long nextStart, int nextRemovedLen) {
        // The new deletion must end exactly where the old one began. For example, deleting one
        // character at 10 and then one at 9 gives 9 + 1 == 10.
        return nextStart + nextRemovedLen == prevStart;
    }

    @Override
    boolean isBackward () {
        // Tells mergeEntries to take the newer start and to put the newer removed text in front.
        return true;
    }

}
