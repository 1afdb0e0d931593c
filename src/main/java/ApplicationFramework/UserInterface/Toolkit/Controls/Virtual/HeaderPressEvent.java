package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** A press on a table column header: the column's key and its position in the source. */
public record HeaderPressEvent(long columnKey, long sourceColumn) {
}
