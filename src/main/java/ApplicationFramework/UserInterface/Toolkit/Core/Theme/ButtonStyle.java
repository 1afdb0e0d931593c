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
}
