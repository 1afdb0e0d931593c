package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Title bar snapshot for windows whose title bar is drawn by a part of the content.
 */
public record PartTitleBar() implements WindowTitleBarVariant {
}
