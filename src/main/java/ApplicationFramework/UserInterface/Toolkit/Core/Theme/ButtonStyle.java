package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Text field colours for five states.
 */
public record ButtonStyle(
        ButtonColors rest,
        ButtonColors hover,
        ButtonColors focused,
        ButtonColors disabled,
        ButtonColors invalid,
        float disabledOpacity) {

    public ButtonColors getFocused() {
        return focused;
    }

    public ButtonColors getDisabled() {
        return disabled;
    }

    public ButtonColors getNormal() {
        return rest;
    }

    public ButtonColors normal() {
        return rest;
    }

    public ButtonColors enabled() {
        return rest;
    }

    public ButtonColors hovered() {
        return hover;
    }

    /*
     * The state colours under the names the field and track skins use: a disabled field takes the
     * disabled colours, a selected (focused) one the focused colours, a hovered one the hover colours;
     * the rest colours are the defaults the hover blends from.
     */

    public ButtonColors select(boolean hovered, boolean disabled, boolean selected) {
        if (disabled) {
            return this.disabled;
        }
        if (selected) {
            return focused;
        }
        return hovered ? hover : rest;
    }

    public ButtonColors forState(boolean selected, boolean hovered, boolean focused) {
        return select(hovered, false, selected || focused);
    }

    public ButtonColors getDefaults() {
        return rest;
    }

    /** The colours of a field being interacted with, which are its focused colours. */
    public ButtonColors pressed() {
        return focused;
    }
}
