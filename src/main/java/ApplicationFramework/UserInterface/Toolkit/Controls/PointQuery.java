package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Places a popup at a point.
 *
 * @param x the x position
 * @param y the y position
 */
record PointQuery(int x, int y) implements WindowTitleBarVariant {
}
