/*
 * Tree intent handler whose handle method ignores every event, for use where no handler is
 * supplied.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class NoOpSelectionListener implements TreeIntentHandler {
    @Override public void handle(TreeIntent event) {}
}
