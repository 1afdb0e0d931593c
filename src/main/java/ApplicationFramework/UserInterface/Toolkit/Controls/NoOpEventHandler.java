package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Stateless, so a single instance can serve every slider.
 */
final class NoOpEventHandler implements EventHandler2 {
    NoOpEventHandler() {
    }

    @Override
    public void handle(SliderEvent event) {
    }
}
