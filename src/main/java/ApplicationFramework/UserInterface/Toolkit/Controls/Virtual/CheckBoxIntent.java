package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A hosted check-box cell's state change, with the source revision it was read against, the cell
 * position and the checked state before and after.
 */
public record CheckBoxIntent(long revision, long rowIndex, long columnIndex, boolean before, boolean after) {
}
