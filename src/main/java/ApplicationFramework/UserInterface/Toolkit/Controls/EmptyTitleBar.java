package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Title bar snapshot for windows with no title bar.
 */
public record EmptyTitleBar() implements WindowTitleBarVariant {
}
