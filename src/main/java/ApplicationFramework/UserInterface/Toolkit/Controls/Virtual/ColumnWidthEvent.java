package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** A tree-table column width change at a source revision. */
public record ColumnWidthEvent(long revision, long columnKey, int previousWidth, int width) {
}
