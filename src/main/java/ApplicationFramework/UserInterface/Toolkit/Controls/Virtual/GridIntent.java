package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A column moved by the user from one arranged position to another, with the column order that
 * results.
 */
public record GridIntent(long columnKey, long fromPosition, long toPosition, VirtualColumnOrder order) {
}
