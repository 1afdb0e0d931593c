package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A date-time selector's value changed.
 *
 * @param previous the value before
 * @param value the value now
 */
public record DateTimeChangeEvent(DateTimeSelectorValue previous, DateTimeSelectorValue value) {
}
