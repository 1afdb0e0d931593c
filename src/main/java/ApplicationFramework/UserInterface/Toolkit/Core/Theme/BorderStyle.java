package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Spin button paints for four states, and the alphas of the states.
 */
public record BorderStyle(
        ButtonPaints rest,
        ButtonPaints hover,
        ButtonPaints pressed,
        ButtonPaints disabled,
        float hoverShare,
        float pressedShare,
        float separatorShare,
        float disabledButtonOpacity) {

    /*
     * The slots under the names ButtonStyleCodec and the skins use: the rest, hover, pressed and disabled paints, then the hover, pressed and separator shares and the disabled opacity; and by position, as ButtonBorderStyler and BorderStyleResolver pass them on.
     */

    public ButtonPaints getNormal() {
        return rest;
    }

    public ButtonPaints getHover() {
        return hover;
    }

    public ButtonPaints getPressed() {
        return pressed;
    }

    public float getHoverAlpha() {
        return hoverShare;
    }

    public float getPressedAlpha() {
        return pressedShare;
    }

    public float getStripAlpha() {
        return separatorShare;
    }

    public float getDisabledAlpha() {
        return disabledButtonOpacity;
    }

    public ButtonPaints primaryShape() {
        return rest;
    }

    public ButtonPaints stateShape() {
        return hover;
    }

    public ButtonPaints lighterShadow() {
        return pressed;
    }

    public ButtonPaints darkerShadow() {
        return disabled;
    }

    public float top() {
        return hoverShare;
    }

    public float right() {
        return pressedShare;
    }

    public float bottom() {
        return separatorShare;
    }

    public float left() {
        return disabledButtonOpacity;
    }
}
