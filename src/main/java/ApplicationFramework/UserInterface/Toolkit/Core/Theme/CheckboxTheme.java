package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Slider face colours for five states.
 */
public record CheckboxTheme(
        CheckboxStateColors rest,
        CheckboxStateColors hover,
        CheckboxStateColors pressed,
        CheckboxStateColors focused,
        CheckboxStateColors disabled,
        boolean fadesWhenDisabled,
        float disabledOpacity) {

    /*
     * The slots under the names ControlStyleResolver rebuilds them by, and as ComponentBorderSkin picks them: the
     * background by press, the foreground (the focused set) by hover.
     */

    public CheckboxStateColors normal() {
        return rest;
    }

    public CheckboxStateColors hovered() {
        return hover;
    }

    public CheckboxStateColors accented() {
        return disabled;
    }

    public boolean checked() {
        return fadesWhenDisabled;
    }

    public float size() {
        return disabledOpacity;
    }

    public CheckboxStateColors background() {
        return rest;
    }

    public CheckboxStateColors pressedBackground() {
        return pressed;
    }

    public CheckboxStateColors foreground() {
        return focused;
    }

    public CheckboxStateColors hoverForeground() {
        return hover;
    }

    public CheckboxStateColors disabledColors() {
        return disabled;
    }

    public boolean isTranslucent() {
        return fadesWhenDisabled;
    }

    /**
     * The opacity a disabled slider is composited with.
     */
    public float blendMode() {
        return disabledOpacity;
    }
}
