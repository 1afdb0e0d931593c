/*
 * Divider handler that ignores every intent; the split pane uses it as its default.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpDividerHandler implements DividerHandler {
    NoOpDividerHandler() {
    }

    @Override
    public void handle(DividerIntent intent) {
        /* no-op */
    }
}
