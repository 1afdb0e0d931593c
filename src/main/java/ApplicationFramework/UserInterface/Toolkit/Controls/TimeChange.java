package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A time selector's value changed.
 *
 * @param previous the value before
 * @param value the value now
 */
public record TimeChange(TimeSelectorValue previous, TimeSelectorValue value) {
}
