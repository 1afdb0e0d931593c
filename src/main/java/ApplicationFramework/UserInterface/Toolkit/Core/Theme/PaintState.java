package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Colours of one tab state.
 */
public record PaintState(
        ArgbColor fill,
        ArgbColor stroke,
        ArgbColor text,
        ArgbColor separator,
        ArgbColor mark,
        ArgbColor focus) {

    /*
     * The fill, stroke and text slots under the names the skins use.
     */

    public ArgbColor getFill() {
        return fill;
    }

    public ArgbColor getBorder() {
        return stroke;
    }

    public ArgbColor borderColor() {
        return stroke;
    }

    public ArgbColor textColor() {
        return text;
    }

    public ArgbColor getTextColor() {
        return text;
    }

    public ArgbColor focusColor() {
        return focus;
    }

    public ArgbColor indicatorColor() {
        return mark;
    }

    public ArgbColor main() {
        return fill;
    }

    public ArgbColor color() {
        return text;
    }

    /*
     * The last four slots under the names ShadedThemeDeriver copies them by, in the constructor order.
     */

    public ArgbColor top() {
        return text;
    }

    public ArgbColor bottom() {
        return separator;
    }

    public ArgbColor left() {
        return mark;
    }

    public ArgbColor right() {
        return focus;
    }

    /** The text colour, the primary colour of a tab's content. */
    public ArgbColor GetPrimary() {
        return text;
    }

    /** The fourth slot, which the tab faces fill with the border colour beside unselected tabs. */
    public ArgbColor getSeparatorColor() {
        return separator;
    }

    /*
     * The fill, separator and mark under the names the tab routines use; the mark is the tab's
     * underline.
     */

    public ArgbColor backgroundColor() {
        return fill;
    }

    public ArgbColor separatorColor() {
        return separator;
    }

    public ArgbColor underlineColor() {
        return mark;
    }
}
