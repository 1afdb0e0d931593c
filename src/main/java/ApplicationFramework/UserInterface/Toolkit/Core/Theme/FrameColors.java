package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Chip colours for each state.
 */
public record FrameColors(
        BorderColors rest,
        BorderColors hover,
        BorderColors pressed,
        BorderColors selected,
        BorderColors selectedHover,
        BorderColors selectedPressed,
        BorderColors disabled,
        BorderColors selectedDisabled) {
}
