package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * A legend item placed by ListSkin's wrapping layout, at x and y relative to the legend origin.
 */
record PositionedItem(IntegerScalarType item, int x, int y) {
}
