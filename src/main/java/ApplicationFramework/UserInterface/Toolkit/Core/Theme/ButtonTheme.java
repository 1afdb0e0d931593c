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

    /*
     * The enabled and disabled sets under the names ThemeResolver uses.
     */

    public ButtonStateColors accent() {
        return enabled;
    }

    public ButtonStateColors neutral() {
        return disabled;
    }
}
