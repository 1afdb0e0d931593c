package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * An integer stepper's value changed.
 *
 * @param previous the value before
 * @param value the value now
 */
public record ValueChange(long previous, long value) {
}
