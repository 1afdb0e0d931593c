package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * One layer of a drop or inner shadow: blur radius and vertical offset in pixels, and the layer
 * colour as ARGB.
 */
public record SemanticPropertyId(int blurRadius, int offsetY, int argb) {
}
