package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * A selected colour as a swatch shows it: the colour with its alpha, and that alpha as a
 * fraction from 0 to 1.
 */
record BevelState(ArgbColor color, float opacity) {
}
