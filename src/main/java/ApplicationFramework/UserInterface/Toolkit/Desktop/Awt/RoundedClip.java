package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** The rounded rectangle, relative to the image origin, that a cached draw leaves out. */
record RoundedClip(double insetX, double insetY, double width, double height, double arcSize) {
}
