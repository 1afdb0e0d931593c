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
}
