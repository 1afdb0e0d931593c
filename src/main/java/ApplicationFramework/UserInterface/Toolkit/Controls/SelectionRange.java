package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A selection: the fixed anchor and the moving cursor, equal when nothing is selected.
 *
 * @param anchor the fixed end of the selection
 * @param cursor the moving end of the selection
 */
public record SelectionRange(long anchor, long cursor) {
}
