package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Colours of one tab state.
 */
public record PaintState(
        ArgbColor a,
        ArgbColor b,
        ArgbColor c,
        ArgbColor d,
        ArgbColor e,
        ArgbColor f) {

    /*
     * The fill, stroke and text slots under the names the skins use.
     */

    public ArgbColor fill() {
        return a;
    }

    public ArgbColor getFill() {
        return a;
    }

    public ArgbColor stroke() {
        return b;
    }

    public ArgbColor getBorder() {
        return b;
    }

    public ArgbColor borderColor() {
        return b;
    }

    public ArgbColor text() {
        return c;
    }

    public ArgbColor textColor() {
        return c;
    }

    public ArgbColor getTextColor() {
        return c;
    }

    public ArgbColor focusColor() {
        return f;
    }

    public ArgbColor indicatorColor() {
        return e;
    }

    public ArgbColor main() {
        return a;
    }

    public ArgbColor color() {
        return c;
    }

    /*
     * The last four slots under the names ShadedThemeDeriver copies them by, in the constructor order.
     */

    public ArgbColor top() {
        return c;
    }

    public ArgbColor bottom() {
        return d;
    }

    public ArgbColor left() {
        return e;
    }

    public ArgbColor right() {
        return f;
    }

    /** The text colour, the primary colour of a tab's content. */
    public ArgbColor GetPrimary() {
        return c;
    }

    /** The fourth slot, which the tab faces fill with the border colour beside unselected tabs. */
    public ArgbColor getSeparatorColor() {
        return d;
    }
}
