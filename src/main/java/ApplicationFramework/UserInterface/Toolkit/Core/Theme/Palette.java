package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Paints of a search field's icons for three states, and the opacity of each.
 */
public record Palette(
        ButtonPaints rest,
        ButtonPaints hover,
        ButtonPaints pressed,
        float restOpacity,
        float hoverOpacity,
        float pressedOpacity) {

    /*
     * The three paints and their opacities under the names ThemeResolver and ProgressThemeBuilder use, in the constructor order.
     */

    public ButtonPaints raised() {
        return rest;
    }

    public ButtonPaints inset() {
        return hover;
    }

    public ButtonPaints flat() {
        return pressed;
    }

    public float raisedEdgeOpacity() {
        return restOpacity;
    }

    public float insetEdgeOpacity() {
        return hoverOpacity;
    }

    public float flatEdgeOpacity() {
        return pressedOpacity;
    }

    public ButtonPaints primary() {
        return rest;
    }

    public ButtonPaints secondary() {
        return hover;
    }

    public ButtonPaints tertiary() {
        return pressed;
    }

    public ButtonPaints getBase() {
        return rest;
    }

    /** The paints for a state: pressed before hovered before rest. */
    public ButtonPaints pick(boolean hovered, boolean pressed) {
        if (pressed) {
            return this.pressed;
        }
        return hovered ? hover : rest;
    }

    /** The opacity for a state, chosen as {@link #pick} chooses the paints. */
    public float alphaFor(boolean hovered, boolean pressed) {
        if (pressed) {
            return pressedOpacity;
        }
        return hovered ? hoverOpacity : restOpacity;
    }
}
