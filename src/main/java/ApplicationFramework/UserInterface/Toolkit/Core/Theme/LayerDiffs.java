package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Tab body gradients: selected, unselected, rollover and top sheen.
 */
public record LayerDiffs(ColorPair pair1, ColorPair pair2, ColorPair pair3, ColorPair pair4) {
}
