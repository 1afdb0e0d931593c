package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Where a popup opened at a text position attaches: the position's x and the top and bottom of its
 * row, so the popup can sit below the row or, without room there, above it.
 */
record CaretAnchor(int x, int top, int bottom) implements WindowTitleBarVariant {
}
