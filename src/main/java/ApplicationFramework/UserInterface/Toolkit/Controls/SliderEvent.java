package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A vertical slider's value changed.
 *
 * @param previous the value before
 * @param value the value now
 */
public record SliderEvent(long previous, long value) {
}
