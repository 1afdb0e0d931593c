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

    public ColorPair pair1() {
        return surface;
    }

    public ColorPair pair3() {
        return backdrop;
    }

    public ColorPair pair5() {
        return stroke;
    }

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
}
