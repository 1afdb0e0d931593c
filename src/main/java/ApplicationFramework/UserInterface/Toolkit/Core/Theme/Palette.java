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
}
