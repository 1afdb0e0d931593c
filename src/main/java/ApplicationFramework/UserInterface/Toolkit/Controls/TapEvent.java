package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The add button of a tab strip was pressed. It carries no data.
 */
public record TapEvent() {
}
