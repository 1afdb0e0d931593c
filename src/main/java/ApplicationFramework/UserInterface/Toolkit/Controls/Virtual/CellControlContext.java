package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** A hosted button cell was activated: the source revision and the cell's row and column. */
public record CellControlContext(long revision, long rowIndex, long columnIndex) {
}
