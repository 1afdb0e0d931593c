package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Typing merging: insertion-only steps continuing at the previous entry's end coalesce, as do steps that
 * replace exactly the text the previous step inserted at the same start.
 */
final class TypingMerge extends EditMergeRule {

    /**
     * @param name the case name; {@code ordinal} the case position
     */
    TypingMerge (String name, int ordinal) {
        super (name, ordinal);
    }

    @Override
    boolean merge (long prevStart, int prevRemovedLen, int prevInsertedLen, long nextStart, int nextRemovedLen, int nextInsertedLen) {
        // Appending needs a pure insertion starting at the previous insertion's end. For example,
        // 3 inserted at 4 lets the next run start at 7.
        boolean insertionOnly = nextRemovedLen == 0;
        boolean appended = insertionOnly && nextStart == prevStart + prevInsertedLen
            && (long) prevInsertedLen + nextInsertedLen <= MAX_MERGED_LENGTH;
        // A step that replaces exactly the previous insertion at the same start merges even if it
        // removes text; only its new insertion is checked against the limit.
        boolean fixedOrigin = isContinuation (prevStart, prevInsertedLen, nextStart, nextRemovedLen)
            && nextInsertedLen <= MAX_MERGED_LENGTH;
        return appended || fixedOrigin;
    }

    @Override
    boolean isContinuation (long prevStart, int prevLength, long nextStart, int nextLength) {
        // Requiring prevLength > 0 keeps two empty insertions at one offset from counting as a
        // replacement.
        return prevLength > 0 && nextStart == prevStart && nextLength == prevLength;
    }

}
