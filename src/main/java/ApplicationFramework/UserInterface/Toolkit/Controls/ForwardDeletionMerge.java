package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Forward-deletion merging: each new deletion at the same start as the last folds into it, keeping that
 * start.
 */
final class ForwardDeletionMerge extends BackwardDeletionMerge {

    /**
     * @param name the case name; {@code ordinal} the case position
     */
    ForwardDeletionMerge (String name, int ordinal) {
        super (name, ordinal);
    }

    @Override
    boolean isAdjacent (long prevStart, long nextStart, int nextRemovedLen) {
        // Forward delete leaves the caret in place, so each new deletion starts at the same
        // offset, for example 5 and then 5 again.
        return nextStart == prevStart;
    }

    @Override
    boolean isBackward () {
        // The merged entry keeps the shared start and appends the newer removed text after the
        // older.
        return false;
    }

}
