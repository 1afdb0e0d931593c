package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Check indicator gradients.
 */
public record Brush(
        ColorPair fill,
        ColorPair border,
        ColorPair text,
        ColorPair icon,
        ColorPair focus) {

    /*
     * The five gradients under the names GradientSetCodec uses, in the constructor order.
     */

    public ColorPair uncheckedWellGradient() {
        return fill;
    }

    public ColorPair checkedFaceGradient() {
        return border;
    }

    public ColorPair checkedSheenGradient() {
        return text;
    }

    public ColorPair idleRimGradient() {
        return icon;
    }

    public ColorPair accentRimGradient() {
        return focus;
    }

    /*
     * The off (idle) and on (accent) rims, and the leading colours of the checked face and the
     * unchecked well.
     */

    public ColorPair offColors() {
        return icon;
    }

    public ColorPair onColors() {
        return focus;
    }

    public ArgbColor primaryColor() {
        return border.color();
    }

    public ArgbColor secondaryColor() {
        return fill.color();
    }

    public ArgbColor color() {
        return fill.color();
    }
}
