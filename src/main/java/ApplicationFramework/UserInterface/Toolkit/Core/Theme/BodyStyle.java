package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Body gradient of a card and its lit edge.
 */
public record BodyStyle(ColorPair bodyGradient, ArgbColor litEdge) {

    public ColorPair pair() {
        return bodyGradient;
    }
}
