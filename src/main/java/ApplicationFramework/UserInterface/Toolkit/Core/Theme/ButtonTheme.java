package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Progress face colours, enabled and disabled.
 */
public record ButtonTheme(
        ButtonStateColors enabled,
        ButtonStateColors disabled,
        boolean fadesWhenDisabled,
        float disabledOpacity) {

    /*
     * The flag and the amount under the names PanelThemeTransform passes them on with.
     */

    public boolean filled() {
        return fadesWhenDisabled;
    }

    public float radius() {
        return disabledOpacity;
    }
}
