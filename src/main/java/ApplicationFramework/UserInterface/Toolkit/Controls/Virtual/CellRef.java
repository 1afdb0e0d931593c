package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** The row and column keys of one table cell. */
public record CellRef(long rowKey, long columnKey) {
}
