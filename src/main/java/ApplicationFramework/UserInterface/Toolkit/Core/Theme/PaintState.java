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
}
