package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The one-entry memo of a control's built tooltip: the base tooltip and appended text it was
 * built from, and the result.
 */
record TooltipMemo(Choice base, String text, Choice result) {
    /** Whether the memo was built from this base (the same object) and equal text. */
    boolean matches(Choice otherBase, String otherText) {
        return base == otherBase && text.equals(otherText);
    }
}
