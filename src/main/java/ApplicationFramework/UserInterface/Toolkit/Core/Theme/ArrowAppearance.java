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

    /*
     * The key gradient and edge under the names GnomeSettings uses.
     */

    public ColorPair gradientPair() {
        return keyGradient;
    }

    public ArgbColor outline() {
        return keyEdge;
    }
}
