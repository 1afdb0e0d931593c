package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Scroll rail paints: rail, groove, thumb states and step buttons.
 */
public record Appearance(
        ArgbColor rail,
        ArgbColor groove,
        ArgbColor thumb,
        ArgbColor thumbHover,
        ArgbColor thumbPressed,
        ColorPair thumbSheenGradient,
        ColorPair thumbShadeGradient,
        ArgbColor thumbRim,
        ArrowAppearance stepButton) {

    public ArgbColor base() {
        return rail;
    }

    public ArgbColor text() {
        return thumb;
    }

    public ArgbColor border() {
        return thumbHover;
    }

    public ArgbColor accent() {
        return thumbPressed;
    }

    public ArgbColor shadow() {
        return thumbRim;
    }

    public ArrowAppearance frame() {
        return stepButton;
    }

    /*
     * The scroll rail parts under the names other skins use.
     */

    public ArgbColor railColor() {
        return rail;
    }

    public ArgbColor trackColor() {
        return groove;
    }

    public ArgbColor thumbColor() {
        return thumb;
    }

    public ArgbColor hoverThumbColor() {
        return thumbHover;
    }

    public ArgbColor pressedThumbColor() {
        return thumbPressed;
    }

    public ColorPair gripHighlight() {
        return thumbSheenGradient;
    }

    public ColorPair gripShadow() {
        return thumbShadeGradient;
    }

    public ArgbColor gripOutline() {
        return thumbRim;
    }

    public ArrowAppearance arrowAppearance() {
        return stepButton;
    }

    public ArrowAppearance toArrowAppearance() {
        return stepButton;
    }

    public ArgbColor fill() {
        return rail;
    }

    public ArgbColor getFill() {
        return rail;
    }

    public ArgbColor color() {
        return rail;
    }
}
