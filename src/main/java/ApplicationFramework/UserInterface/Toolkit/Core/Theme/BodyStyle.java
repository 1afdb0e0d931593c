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

    /*
     * The body gradient under the name SurfacePainter uses.
     */

    public ColorPair getFill() {
        return bodyGradient;
    }

    /** The lit edge, painted as a bar across the top of the card. */
    public ArgbColor getAccentBar() {
        return litEdge;
    }
}
