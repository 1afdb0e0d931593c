package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Card paints at rest, raised and hovered, and their opacities.
 */
public record CardAppearance(
        ButtonPaints rest,
        ButtonPaints raised,
        ButtonPaints hover,
        float restOpacity,
        float raisedOpacity,
        float hoverOpacity) {
}
