package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Outer and inner gradient pairs of a selection overlay, and its colour.
 */
public record Border2(ColorPair outer, ColorPair inner, ArgbColor color) {
}
