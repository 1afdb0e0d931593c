package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Base colour of a progress groove.
 */
public record GrooveStyle(ArgbColor grooveBase) {

    /**
     * The groove base as a uniform pair.
     */
    public ColorPair colors() {
        return BasicPalettes.uniform(grooveBase);
    }

    /*
     * The groove base under the name RadialPainter uses.
     */

    public ArgbColor color() {
        return grooveBase;
    }

    public ArgbColor getColor() {
        return grooveBase;
    }
}
