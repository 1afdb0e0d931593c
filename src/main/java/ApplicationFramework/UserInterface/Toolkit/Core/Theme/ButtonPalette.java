package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Scroll rail face colour sets for four states.
 */
public record ButtonPalette(
        ColorSet rest,
        ColorSet hover,
        ColorSet pressed,
        ColorSet disabled,
        float disabledOpacity) {
}
