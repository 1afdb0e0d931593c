package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Check box face colours for four states and whether disabled faces fade.
 */
public record CheckBoxFaceAppearance(
        CheckBoxStateColors outline,
        CheckBoxStateColors fill,
        CheckBoxStateColors check,
        CheckBoxStateColors mark,
        boolean isFilled,
        float weight) {

    /*
     * The slots under the names CheckStyleCodec and the skins use: the rest, hover, pressed and disabled colours, whether the face fades when disabled, and the disabled opacity.
     */

    public CheckBoxStateColors rest() {
        return outline;
    }

    public CheckBoxStateColors normal() {
        return outline;
    }

    public CheckBoxStateColors getNormal() {
        return outline;
    }

    public CheckBoxStateColors hover() {
        return fill;
    }

    public CheckBoxStateColors getHovered() {
        return fill;
    }

    public CheckBoxStateColors pressed() {
        return check;
    }

    public CheckBoxStateColors getPressed() {
        return check;
    }

    public CheckBoxStateColors disabled() {
        return mark;
    }

    public CheckBoxStateColors getDisabled() {
        return mark;
    }

    public boolean fadesWhenDisabled() {
        return isFilled;
    }

    public boolean useButtonMetrics() {
        return isFilled;
    }

    public float disabledOpacity() {
        return weight;
    }

    public float getDisabledAlpha() {
        return weight;
    }

    public float contentBias() {
        return weight;
    }

    /*
     * The rest, hover and pressed sets by position, under the names SeparatorStyler, ControlPalette and
     * BorderShadeEffect use.
     */

    public CheckBoxStateColors top() {
        return outline;
    }

    public CheckBoxStateColors surface() {
        return outline;
    }

    public CheckBoxStateColors middle() {
        return fill;
    }

    public CheckBoxStateColors raised() {
        return fill;
    }

    public CheckBoxStateColors bottom() {
        return check;
    }

    public CheckBoxStateColors surround() {
        return check;
    }

    public CheckBoxStateColors selected() {
        return check;
    }
}
