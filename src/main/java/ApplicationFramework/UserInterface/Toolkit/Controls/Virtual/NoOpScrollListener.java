/*
 * Intent handler whose handle method ignores every intent, for use where no handler is supplied.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class NoOpScrollListener implements IntentHandler {
    @Override public void handle(Intent event) {}
}
