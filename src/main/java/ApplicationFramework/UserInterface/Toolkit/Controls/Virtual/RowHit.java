package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** Row slot and column slot under a point. */
record RowHit(int row, int column) {
}
