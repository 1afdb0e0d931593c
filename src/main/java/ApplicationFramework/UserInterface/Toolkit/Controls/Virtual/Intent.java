package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A column width change reported to a {@link CellChangeListener}: the column key, the offset of
 * the column's arranged position and the width after clamping.
 */
public record Intent(long key, long offset, int width) {
}
