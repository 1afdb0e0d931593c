package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Button face colours for four states and whether disabled faces fade.
 */
public record ButtonFaceAppearance(
        ControlColors primary,
        ControlColors secondary,
        ControlColors tertiary,
        ControlColors quaternary,
        boolean isFlat,
        float radius) {
}
