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

    /** The sheen pair laid over the first half of the key. */
    public ColorPair outlinePair() {
        return keySheenGradient;
    }

    /*
     * The hover and pressed overlays under the names the spinner and slider skins use.
     */

    public ArgbColor normalFill() {
        return overlayHover;
    }

    public ArgbColor idleColor() {
        return overlayHover;
    }

    public ArgbColor pressedFill() {
        return overlayPressed;
    }

    public ArgbColor activeColor() {
        return overlayPressed;
    }
}
