/*
 * Slider event handler that discards every event it receives.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpEventHandler implements SliderEventHandler {
    NoOpEventHandler() {
    }

    @Override
    public void handle(SliderEvent event) {
    }
}
