package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Shared default handler; also installed when the slider unmounts.
 */
final class NoOpSliderValueHandler implements ValueHandler2 {
    @Override
    public void handle(final SliderValueChange event) {
        // Intentionally ignores value changes.
    }
}
