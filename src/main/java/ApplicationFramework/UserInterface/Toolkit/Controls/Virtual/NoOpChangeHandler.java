package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Handler that accepts every intent event and does nothing with it.
 */
final class NoOpChangeHandler implements IntentHandler3 {
    @Override public void handle(RowActivation event) {}
}
