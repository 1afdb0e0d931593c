package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Progress face colours, enabled and disabled.
 */
public record ButtonTheme(
        ButtonStateColors enabled,
        ButtonStateColors disabled,
        boolean fadesWhenDisabled,
        float disabledOpacity) {
}
