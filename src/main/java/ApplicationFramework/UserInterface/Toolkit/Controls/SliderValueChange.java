package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A horizontal slider's value changed.
 *
 * @param previous the value before
 * @param value the value now
 */
public record SliderValueChange(long previous, long value) {
}
