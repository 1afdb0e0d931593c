package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Spin button paints for four states, and the alphas of the states.
 */
public record BorderStyle(
        ButtonPaints a,
        ButtonPaints b,
        ButtonPaints c,
        ButtonPaints d,
        float e,
        float f,
        float g,
        float h) {

    /*
     * The slots under the names ButtonStyleCodec and the skins use: the rest, hover, pressed and disabled paints, then the hover, pressed and separator shares and the disabled opacity; and by position, as ButtonBorderStyler and BorderStyleResolver pass them on.
     */

    public ButtonPaints getNormal() {
        return a;
    }

    public ButtonPaints getHover() {
        return b;
    }

    public ButtonPaints getPressed() {
        return c;
    }

    public float getHoverAlpha() {
        return e;
    }

    public float getPressedAlpha() {
        return f;
    }

    public float getStripAlpha() {
        return g;
    }

    public float getDisabledAlpha() {
        return h;
    }

    public ButtonPaints primaryShape() {
        return a;
    }

    public ButtonPaints stateShape() {
        return b;
    }

    public ButtonPaints lighterShadow() {
        return c;
    }

    public ButtonPaints darkerShadow() {
        return d;
    }

    public float top() {
        return e;
    }

    public float right() {
        return f;
    }

    public float bottom() {
        return g;
    }

    public float left() {
        return h;
    }
}
