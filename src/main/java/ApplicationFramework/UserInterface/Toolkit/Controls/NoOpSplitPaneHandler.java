package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Split-pane handler that ignores every event. */
final class NoOpSplitPaneHandler implements SplitPaneHandler {
    NoOpSplitPaneHandler() {
    }

    /**
     * Empty body, so every divider event is dropped without effect.
     */
    @Override
    public void handle(SplitPaneEvent event) {
    }
}
