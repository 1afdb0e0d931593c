package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Steps that never merge; every edit stands as its own step. */
final class SeparateMerge extends EditMergeRule {

    /**
     * @param name the case name; {@code ordinal} the case position
     */
    SeparateMerge (String name, int ordinal) {
        super (name, ordinal);
    }

    @Override
    boolean merge (long prevStart, int prevRemovedLen, int prevInsertedLen, long nextStart, int nextRemovedLen, int nextInsertedLen) {
        // Always false, so SEPARATE works as the reset value for lastRule: nothing ever merges
        // under it.
        return false;
    }

}
