package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Fourteen control fill colours.
 */
public record BorderTheme(
        ArgbColor rest,
        ArgbColor hover,
        ArgbColor pressed,
        ArgbColor disabled,
        ArgbColor focusedInput,
        ArgbColor subtleHover,
        ArgbColor subtlePressed,
        ArgbColor alternateRest,
        ArgbColor alternateHover,
        ArgbColor alternatePressed,
        ArgbColor alternateDisabled,
        ArgbColor strong,
        ArgbColor strongDisabled,
        ArgbColor solid) {

    /*
     * The slots under the names other callers use.
     */

    public ArgbColor background() {
        return rest();
    }

    public ArgbColor fill() {
        return rest();
    }

    public ArgbColor fillColor() {
        return rest();
    }

    public ArgbColor normalFill() {
        return rest();
    }

    public ArgbColor restColor() {
        return rest();
    }

    public ArgbColor getBackground() {
        return rest();
    }

    public ArgbColor hovered() {
        return hover();
    }

    public ArgbColor hoverColor() {
        return hover();
    }

    public ArgbColor getHoverColor() {
        return hover();
    }

    public ArgbColor getHoverFill() {
        return hover();
    }

    public ArgbColor pressedFill() {
        return pressed();
    }

    public ArgbColor getPressedFill() {
        return pressed();
    }

    public ArgbColor getPressedColor() {
        return pressed();
    }

    public ArgbColor strongFill() {
        return strong();
    }

    public ArgbColor getFocusColor() {
        return focusedInput();
    }

    public ArgbColor baseColor() {
        return rest();
    }

    public ArgbColor activeColor() {
        return pressed();
    }

    public ArgbColor inactiveColor() {
        return disabled();
    }

    public ArgbColor inset() {
        return focusedInput();
    }

    public ArgbColor ringPaint() {
        return strong();
    }

    public ArgbColor getArrowColor() {
        return solid();
    }

    public ArgbColor getArrowDisabledColor() {
        return strongDisabled();
    }
}
