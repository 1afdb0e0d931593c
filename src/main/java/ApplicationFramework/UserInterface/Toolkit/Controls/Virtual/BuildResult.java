package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * The result of rebuilding a table's cell controls: a failure raised while disposing the old
 * controls, if any, and the cell that should take focus when the focused one was dropped.
 */
final class BuildResult {
    final Throwable failure;
    final ActiveTableCell focusLoss;

    BuildResult(Throwable failure, ActiveTableCell focusLoss) {
        this.failure = failure;
        this.focusLoss = focusLoss;
    }
}
