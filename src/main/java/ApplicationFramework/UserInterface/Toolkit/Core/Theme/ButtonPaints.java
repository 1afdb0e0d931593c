package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Ground and ink colour of one state.
 */
public record ButtonPaints(ArgbColor ground, ArgbColor ink) {

    /*
     * The two paints under the names other callers use: as face and edge, as ThemeResolver
     * rebuilds them.
     */

    public ArgbColor face() {
        return ground;
    }

    public ArgbColor edge() {
        return ink;
    }

    public ArgbColor getFill() {
        return ground;
    }

    public ArgbColor getBorder() {
        return edge();
    }

    /**
     * The ink, as SpinnerSkin takes the arrow colour.
     */
    public ArgbColor getColor() {
        return ink;
    }
}
