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

    /** The caption colour, under the name ClassicSkin paints a row's label with. */
    public ArgbColor getFill() {
        return caption;
    }

    public ArgbColor getFillColor() {
        return ground;
    }

    /** The caption colour, under the name MenuRowSkin (through MenuRowPainter) paints a row's label with. */
    public ArgbColor getBorderColor() {
        return caption;
    }

    public ArgbColor getStrokeColor() {
        return edge;
    }

    /** The shortcut colour, under the name MenuRowSkin (through MenuRowPainter) paints a row's shortcut with. */
    public ArgbColor getEdgeColor() {
        return shortcut;
    }

    public ArgbColor foreground() {
        return caption;
    }

    public ArgbColor getTextColor() {
        return caption;
    }

    public ArgbColor textColor() {
        return caption;
    }

    public ArgbColor secondaryTextColor() {
        return shortcut;
    }

    /** The secondary text colour, under the name ClassicSkin passes beside the fill. */
    public ArgbColor getRadius() {
        return shortcut;
    }

    public ArgbColor color() {
        return ground;
    }

    public ArgbColor getColor() {
        return ground;
    }

    public ArgbColor backgroundColor() {
        return ground;
    }

    public ArgbColor iconColor() {
        return mark;
    }

    /** The submenu arrow's colour, under the name MenuRowSkin (through MenuRowPainter) paints a row's arrow with. */
    public ArgbColor getInnerColor() {
        return branch;
    }

    /*
     * The ring as the outer colour and highlight; the edge as a frame's shadow (its stroke) and the ground as its top (its fill).
     */

    public ArgbColor shadow() {
        return edge;
    }

    public ArgbColor bottom() {
        return edge;
    }

    public ArgbColor getOuterColor() {
        return ring;
    }

    public ArgbColor getOuter() {
        return ring;
    }

    public ArgbColor outline() {
        return ring;
    }

    public ArgbColor highlight() {
        return ring;
    }

    public ArgbColor top() {
        return ground;
    }
}
