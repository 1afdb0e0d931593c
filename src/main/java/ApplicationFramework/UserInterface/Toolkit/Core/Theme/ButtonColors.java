package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Colours of a text field in one state.
 */
public record ButtonColors(
        ArgbColor ground,
        ArgbColor topEdge,
        ArgbColor sideEdge,
        ArgbColor bottomEdge,
        ArgbColor ink,
        ArgbColor placeholder,
        ArgbColor caret,
        ArgbColor selection,
        ArgbColor selectionInk) {

    /*
     * The same colours under the names other callers use.
     */

    public ArgbColor background() {
        return ground;
    }

    public ArgbColor fill() {
        return ground;
    }

    public ArgbColor getFill() {
        return ground;
    }

    public ArgbColor getFillColor() {
        return ground;
    }

    public ArgbColor foreground() {
        return ink;
    }

    public ArgbColor text() {
        return ink;
    }

    public ArgbColor getForegroundColor() {
        return ink;
    }

    public ArgbColor top() {
        return topEdge;
    }

    public ArgbColor bottom() {
        return bottomEdge;
    }

    public ArgbColor getText() {
        return text();
    }

    public ArgbColor baseColor() {
        return ground;
    }

    public ArgbColor getBaseColor() {
        return ground;
    }
}
