package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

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

    public ColorPair surface() {
        return fill;
    }

    public ColorPair stroke() {
        return border;
    }
}
