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
}
