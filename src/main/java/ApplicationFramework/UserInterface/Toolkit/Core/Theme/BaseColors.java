package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Background gradient and edges of a shelf.
 */
public record BaseColors(
        ColorPair backgroundGradient,
        ArgbColor topEdge,
        ArgbColor secondTopEdge,
        ColorPair bottomShadeGradient) {

    /*
     * The parts under the names ShelfPainter paints them by.
     */

    public ColorPair background() {
        return backgroundGradient;
    }

    public ArgbColor topLine() {
        return topEdge;
    }

    public ArgbColor secondLine() {
        return secondTopEdge;
    }

    public ColorPair bottomBand() {
        return bottomShadeGradient;
    }
}
