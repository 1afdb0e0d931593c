package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * A shade colour and the opacity it is painted with.
 */
final class ShadeSpec {
    private final ArgbColor color;
    private final double opacity;

    ShadeSpec(ArgbColor color, double opacity) {
        this.color = color;
        this.opacity = opacity;
    }

    ArgbColor getColor() {
        return color;
    }

    double getOpacity() {
        return opacity;
    }
}
