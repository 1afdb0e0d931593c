package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/** The exact floating-point channels of an {@link ArgbColor}. */
record ColorComponents(double red, double green, double blue, double alpha) {
}
