package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Tab part sizes.
 */
public record TabButtonTheme(int iconSide, int iconGap, int closeButtonWidth, int closeButtonHeight, int closeGap, int closableEndPadding, int addButtonWidth, int addButtonHeight, int addGap, int addFoot) {
}
