package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * One surface variant: its surface, accent and backdrop pairs and its stroke.
 */
public record AppearanceVariant(
        ColorPair surface,
        ColorPair accent,
        ColorPair backdrop,
        ArgbColor strokeColor,
        ColorPair stroke) {

    public ColorPair fill() {
        return surface;
    }

    public ColorPair primary() {
        return surface;
    }

    public ColorPair edge() {
        return accent;
    }

    public ColorPair shade() {
        return accent;
    }

    /*
     * The slots under the names ButtonFaceConfiguration and the skins use: the base, pressed and sheen gradients, the hairline edge and the rim gradient.
     */

    public ColorPair baseGradient() {
        return surface;
    }

    public ColorPair pressedGradient() {
        return accent;
    }

    public ColorPair sheenGradient() {
        return backdrop;
    }

    public ArgbColor hairlineEdge() {
        return strokeColor;
    }

    public ColorPair rimGradient() {
        return stroke;
    }

    public ColorPair getFill() {
        return fill();
    }

    /** The start colour of the surface gradient. */
    public ArgbColor getPrimary() {
        return surface.first();
    }

    /** The end colour of the surface gradient. */
    public ArgbColor getSecondary() {
        return surface.second();
    }

    public ColorPair base() {
        return surface;
    }

    public ColorPair outline() {
        return stroke;
    }

    public ColorPair getOverlay() {
        return backdrop;
    }

    /*
     * The slots under the names the separator, slider, switch and radial skins use.
     */

    public ColorPair alternate() {
        return accent;
    }

    public ColorPair colors() {
        return surface;
    }

    public ColorPair frameGradient() {
        return stroke;
    }

    public ColorPair highlight() {
        return backdrop;
    }

    public ColorPair shape() {
        return stroke;
    }

    public ColorPair value() {
        return surface;
    }

    public ArgbColor tickColor() {
        return strokeColor;
    }
}
