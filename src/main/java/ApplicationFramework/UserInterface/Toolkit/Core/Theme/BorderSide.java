package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Colours of one menu row state.
 */
public record BorderSide(
        ArgbColor ground,
        ArgbColor edge,
        ArgbColor caption,
        ArgbColor shortcut,
        ArgbColor branch,
        ArgbColor mark,
        ArgbColor ring) {

    /*
     * The same colours under the names other callers use.
     */

    public ArgbColor fill() {
        return ground;
    }

    public ArgbColor getFill() {
        return ground;
    }

    public ArgbColor getFillColor() {
        return ground;
    }

    public ArgbColor getBorderColor() {
        return edge;
    }

    public ArgbColor getStrokeColor() {
        return edge;
    }

    public ArgbColor getEdgeColor() {
        return edge;
    }

    public ArgbColor foreground() {
        return caption;
    }

    public ArgbColor getTextColor() {
        return caption;
    }
}
