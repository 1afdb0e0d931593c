package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Check box face colours for four states and whether disabled faces fade.
 */
public record CheckBoxFaceAppearance(
        ColorSet2 outline,
        ColorSet2 fill,
        ColorSet2 check,
        ColorSet2 mark,
        boolean isFilled,
        float weight) {
}
