/*
 * Default handler that discards every slider change.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpSliderValueHandler implements SliderValueHandler {
    @Override
    public void handle(final SliderValueChange event) {
        // Intentionally ignores value changes.
    }
}
