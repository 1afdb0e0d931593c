package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Folder tab paints.
 */
public record LayoutPalette(
        ColorPair pair1,
        ColorPair pair2,
        ColorPair pair3,
        ColorPair pair4,
        ArgbColor color1,
        ArgbColor color2,
        ArgbColor color3,
        LayerDiffs layers,
        int spacing) {
}
