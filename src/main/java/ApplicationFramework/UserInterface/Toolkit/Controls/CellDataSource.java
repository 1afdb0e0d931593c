package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A contained failure of a control, tagged with the host generation it occurred in.
 *
 * @param epoch the host's end time when the failure was recorded
 * @param recoverable whether measuring and arranging also fall back, not only painting
 */
record CellDataSource(long epoch, boolean recoverable) {
}
