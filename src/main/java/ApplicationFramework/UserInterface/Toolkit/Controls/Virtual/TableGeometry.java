package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Left edge and width of each virtual column, leading columns first. Lefts are relative to the
 * table and are negative for leading columns.
 */
record TableGeometry(int[] lefts, int[] sizes) {
}
