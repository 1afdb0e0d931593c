package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Colours of one row state.
 */
public record ResolvedStyle(
        ArgbColor ground,
        ArgbColor edge,
        ArgbColor ink,
        ArgbColor detail,
        ArgbColor mark) {

    /*
     * The same colours under the names other callers use, and the last four by position.
     */

    public ArgbColor background() {
        return ground;
    }

    public ArgbColor getBackground() {
        return ground;
    }

    public ArgbColor fill() {
        return ground;
    }

    public ArgbColor getFill() {
        return ground;
    }

    public ArgbColor border() {
        return edge;
    }

    public ArgbColor getBorder() {
        return edge;
    }

    public ArgbColor foreground() {
        return ink;
    }

    public ArgbColor getForeground() {
        return ink;
    }

    public ArgbColor getForegroundColor() {
        return ink;
    }

    public ArgbColor getTextColor() {
        return ink;
    }

    public ArgbColor text() {
        return ink;
    }

    public ArgbColor secondColor() {
        return edge;
    }

    public ArgbColor thirdColor() {
        return ink;
    }

    public ArgbColor fourthColor() {
        return detail;
    }

    public ArgbColor fifthColor() {
        return mark;
    }

    public ArgbColor getColor() {
        return ink;
    }

    public ArgbColor getSecondaryForeground() {
        return detail;
    }

    public ArgbColor getDecoration() {
        return detail;
    }
}
