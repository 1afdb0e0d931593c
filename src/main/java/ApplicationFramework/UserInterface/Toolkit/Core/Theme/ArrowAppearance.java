package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Step button paints of a scroll rail.
 */
public record ArrowAppearance(
        ColorPair keyGradient,
        ColorPair keySheenGradient,
        ArgbColor keyEdge,
        ArgbColor overlayHover,
        ArgbColor overlayPressed) {
}
