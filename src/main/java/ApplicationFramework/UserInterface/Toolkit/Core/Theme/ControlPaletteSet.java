package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Selector part colours by state, and the pill and highlight colours.
 */
public record ControlPaletteSet(
        DatePartTheme rest,
        DatePartTheme pressed,
        DatePartTheme focused,
        DatePartTheme disabled,
        ArgbColor pill,
        ArgbColor highlightGround,
        ArgbColor highlightEdge,
        ArgbColor swatchEdge) {

    /**
     * The part colours for a state: the second, third and fourth slots answer the hovered, focused
     * and selected flags, the last flag first; with none set, the rest slot.
     */
    public DatePartTheme forState(boolean hovered, boolean focused, boolean selected) {
        if (selected) {
            return disabled;
        }
        if (focused) {
            return this.focused;
        }
        return hovered ? pressed : rest;
    }

    public ArgbColor getBorderColor() {
        return highlightEdge;
    }

    /*
     * The highlight, pill and swatch colours under the names ControlSkinPainter paints them by.
     */

    public ArgbColor highlightColor() {
        return highlightGround;
    }

    public ArgbColor ringColor() {
        return highlightEdge;
    }

    public ArgbColor markerColor() {
        return pill;
    }

    public ArgbColor iconBorderColor() {
        return swatchEdge;
    }

    /*
     * The four colours after the part themes, by the text colour names ControlPaletteResolver
     * carries them over under, in the constructor order.
     */

    public ArgbColor textColor() {
        return pill;
    }

    public ArgbColor secondaryTextColor() {
        return highlightGround;
    }

    public ArgbColor headerTextColor() {
        return highlightEdge;
    }

    public ArgbColor disabledTextColor() {
        return swatchEdge;
    }
}
