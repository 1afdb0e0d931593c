package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A date was picked: the value held before and the value picked. Both are sent even when they
 * are equal.
 *
 * @param previous the value before the pick
 * @param selected the picked value
 */
public record DateSelectionIntent(DateSelectorValue previous, DateSelectorValue selected) {
}
