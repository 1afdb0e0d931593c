package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Outer and inner gradient pairs of a selection overlay, and its colour.
 */
public record SelectionOverlayAppearance(ColorPair outer, ColorPair inner, ArgbColor color) {

    /*
     * The inner pair under the name SelectionOverlayPainter uses.
     */

    public ColorPair getInner() {
        return inner;
    }

    /*
     * The slots under the names ProgressMapper uses, in the constructor order.
     */

    public ColorPair upperSheenGradient() {
        return outer;
    }

    public ColorPair lowerShadeGradient() {
        return inner;
    }

    public ArgbColor bottomEdge() {
        return color;
    }

    public ColorPair getTop() {
        return outer;
    }

    public ColorPair getBottom() {
        return inner;
    }
}
