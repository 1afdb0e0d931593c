package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A grid intent handler that does nothing.
 */
final class NoOpListener implements GridIntentHandler {

    @Override
    public void handle(GridIntent event) {
        // Intentionally empty.
    }
}
