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

    /**
     * The chip colours for a state: disabled before pressed before hovered, each in its selected
     * form when {@code selected}.
     */
    public BorderColors forState(boolean selected, boolean enabled, boolean pressed, boolean hovered) {
        if (!enabled) {
            return selected ? selectedDisabled : disabled;
        }
        if (pressed) {
            return selected ? selectedPressed : this.pressed;
        }
        if (hovered) {
            return selected ? selectedHover : hover;
        }
        return selected ? this.selected : rest;
    }
}
