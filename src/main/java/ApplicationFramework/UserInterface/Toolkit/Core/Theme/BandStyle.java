package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Alternating row band: its alpha and its sheen and shade gradients.
 */
public record BandStyle(int bandAlpha, ColorPair sheenGradient, ColorPair shadeGradient) {

    public int width() {
        return bandAlpha;
    }

    public int value() {
        return bandAlpha;
    }

    /*
     * The band alpha under the name SplitBarPainter uses.
     */

    public int alpha() {
        return bandAlpha;
    }

    /*
     * The leading colours of the sheen and shade gradients, for the top and bottom bands.
     */

    public ArgbColor topColor() {
        return sheenGradient.color();
    }

    public ArgbColor bottomColor() {
        return shadeGradient.color();
    }
}
