package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A text cell editor finished: the source revision, the cell's row and column, the action that
 * ended the edit, and the field's text at that moment.
 */
public record SelectionChange(long revision, long rowIndex, long columnIndex, String action, String text) {
}
