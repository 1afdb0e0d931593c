package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Radio bead gradients for the normal, hovered and pressed states.
 */
public record BeadStyle(ColorPair normal, ColorPair hover, ColorPair pressed) {

    /**
     * Bead gradients built from the scheme's accent: a plain pair, a lighter one for hover and a
     * darker one for press.
     */
    public static BeadStyle of(ColorScheme scheme) {
        ArgbColor accent = scheme.accent();
        return new BeadStyle(
                BasicPalettes.uniform(accent),
                BasicPalettes.uniform(ColorMath2.tintWhite(accent, 0.1f)),
                BasicPalettes.uniform(ColorMath2.shadeBlack(accent, 0.1f)));
    }

    /*
     * The three gradients under the names BeadCodec uses, in the constructor order.
     */

    public ColorPair beadGradient() {
        return normal;
    }

    public ColorPair hoveredBeadGradient() {
        return hover;
    }

    public ColorPair sheenGradient() {
        return pressed;
    }

    /** The bead gradient, which the switch compares between two themes. */
    public ColorPair look() {
        return normal;
    }

    /** The bead colour {@code t} of the way from its normal to its hovered colour. */
    public ArgbColor shade(float t) {
        return ColorMath2.mix(normal.color(), hover.color(), t);
    }

    public ColorPair highlight() {
        return pressed;
    }
}
