package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A code editor's caret moved.
 *
 * @param selection the editor's selection now
 * @param line the caret's line
 * @param offset the caret's offset
 * @param selectionChanged whether the selection changed since the last report
 */
public record ListenerEvent(SelectionRange selection, long line, long offset, boolean selectionChanged) {
}
