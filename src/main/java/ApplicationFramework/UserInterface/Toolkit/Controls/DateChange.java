package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A date selector that takes partial dates (a year, or a year and month) got a new value.
 *
 * @param previous the value before
 * @param value the value now
 */
public record DateChange(PartialDate previous, PartialDate value) {
}
