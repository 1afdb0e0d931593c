package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Menu hover wash: plate film colour and sheen gradient.
 */
public record IconStyle(ArgbColor color, ColorPair fill) {
}
