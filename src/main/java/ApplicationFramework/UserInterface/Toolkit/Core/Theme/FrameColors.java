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

    /*
     * The eight states by position, as FrameThemeTransform passes them on, and the rest and hover states under the names ThemeResolver uses.
     */

    public BorderColors firstBorders() {
        return rest;
    }

    public BorderColors thirdBorders() {
        return pressed;
    }

    public BorderColors fourthBorders() {
        return selected;
    }

    public BorderColors sixthBorders() {
        return selectedPressed;
    }

    public BorderColors seventhBorders() {
        return disabled;
    }

    public BorderColors eighthBorders() {
        return selectedDisabled;
    }

    public BorderColors normal() {
        return rest;
    }

    public BorderColors hovered() {
        return hover;
    }

    public BorderColors selectedHovered() {
        return selectedHover;
    }
}
