package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Menu hover wash: plate film colour and sheen gradient.
 */
public record IconStyle(ArgbColor color, ColorPair fill) {

    /*
     * The film and the sheen under the names PlateCodec uses.
     */

    public ArgbColor plateFilm() {
        return color;
    }

    public ColorPair sheenGradient() {
        return fill;
    }

    /** The plate film as a uniform pair. */
    public ColorPair border() {
        return BasicPalettes.uniform(color);
    }
}
