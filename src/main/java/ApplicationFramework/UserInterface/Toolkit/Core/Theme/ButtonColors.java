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

    public ArgbColor getBackground() {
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

    /** The ink, as the field skins' border paints take the text colour. */
    public ArgbColor getPrimary() {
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

    /*
     * The fill and the edges under the names the field skins use: the side edge is the field's outline, the
     * bottom edge the one a focused field marks, the placeholder colour also serves the field's icons.
     */

    public ArgbColor base() {
        return ground;
    }

    public ArgbColor middle() {
        return sideEdge;
    }

    public ArgbColor edge() {
        return sideEdge;
    }

    public ArgbColor getBorder() {
        return sideEdge;
    }

    public ArgbColor borderColor() {
        return sideEdge;
    }

    public ArgbColor getEdgeColor() {
        return sideEdge;
    }

    public ArgbColor getStrokeColor() {
        return sideEdge;
    }

    public ArgbColor startColor() {
        return topEdge;
    }

    public ArgbColor endColor() {
        return bottomEdge;
    }

    public ArgbColor glowColor() {
        return selection;
    }

    public ArgbColor getIcon() {
        return placeholder;
    }

    public ArgbColor getIconColor() {
        return placeholder;
    }
}
