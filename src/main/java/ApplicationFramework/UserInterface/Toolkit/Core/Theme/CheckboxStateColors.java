package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Slider colours of one state, by position: track, track edge, run, run edge, thumb, thumb top, side and bottom
 * edges, thumb shadow and mark (the parts ScrollbarStyleCodec names). The component names are the ones
 * ControlStyleResolver copies the slots through by.
 */
public record CheckboxStateColors(
        ArgbColor fill,
        ArgbColor fillHighlight,
        ArgbColor border,
        ArgbColor borderHighlight,
        ArgbColor label,
        ArgbColor mark,
        ArgbColor markHovered,
        ArgbColor markPressed,
        ArgbColor disabledFill,
        ArgbColor disabledMark) {

    /*
     * The slots under the names each slider skin's painter reads them by.
     */

    public ArgbColor topFill() {
        return fill;
    }

    public ArgbColor getStartFill() {
        return fill;
    }

    public ArgbColor getFaceTop() {
        return fill;
    }

    public ArgbColor topEdge() {
        return fillHighlight;
    }

    public ArgbColor getEndFill() {
        return fillHighlight;
    }

    public ArgbColor getFaceTopInner() {
        return fillHighlight;
    }

    public ArgbColor middleFill() {
        return border;
    }

    public ArgbColor getStartBorder() {
        return border;
    }

    public ArgbColor getFaceBottom() {
        return border;
    }

    public ArgbColor tint() {
        return border;
    }

    public ArgbColor middleEdge() {
        return borderHighlight;
    }

    public ArgbColor getEndBorder() {
        return borderHighlight;
    }

    public ArgbColor getFaceBottomInner() {
        return borderHighlight;
    }

    public ArgbColor bodyFill() {
        return label;
    }

    public ArgbColor getStartGlow() {
        return label;
    }

    public ArgbColor getFaceShadow() {
        return label;
    }

    public ArgbColor outline() {
        return label;
    }

    public ArgbColor bodyEdge() {
        return mark;
    }

    public ArgbColor getEndGlow() {
        return mark;
    }

    public ArgbColor getGlow() {
        return mark;
    }

    public ArgbColor bodyHighlight() {
        return markHovered;
    }

    public ArgbColor bodyShadow() {
        return markPressed;
    }

    public ArgbColor getBase() {
        return disabledFill;
    }

    public ArgbColor getBlur() {
        return disabledFill;
    }

    public ArgbColor rim() {
        return disabledFill;
    }

    public ArgbColor indicatorFill() {
        return disabledMark;
    }
}
