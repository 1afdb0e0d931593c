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
}
