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

    /** The colours of a field that takes no input, which are its disabled colours. */
    public ButtonColors inactive() {
        return disabled;
    }

    /*
     * The state colours under the names the field and track skins use: a disabled field takes the
     * disabled colours, a pressed or focus-visible one the focused colours, any other the rest
     * colours; the hover colours are what the hover tint of a resting field mixes toward.
     */

    public ButtonColors forState(boolean enabled, boolean pressed, boolean focusVisible) {
        if (!enabled) {
            return disabled;
        }
        return pressed || focusVisible ? focused : rest;
    }

    public ButtonColors select(boolean enabled, boolean pressed, boolean focusVisible) {
        return forState(enabled, pressed, focusVisible);
    }

    public ButtonColors getBorder() {
        return hover;
    }

    public ButtonColors getDefaults() {
        return hover;
    }

    /** The colours of a field being interacted with, which are its focused colours. */
    public ButtonColors pressed() {
        return focused;
    }
}
