package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * An arc of a glyph in glyph units: the bounds of its ellipse, the start angle and the angular
 * extent, both in degrees.
 */
record Animation(int x, int y, int width, int height, int startAngle, int extent) {
}
