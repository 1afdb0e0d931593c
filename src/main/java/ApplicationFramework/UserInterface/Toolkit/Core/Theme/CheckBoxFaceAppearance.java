package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Check box face colours for four states and whether disabled faces fade.
 */
public record CheckBoxFaceAppearance(
        ColorSet2 outline,
        ColorSet2 fill,
        ColorSet2 check,
        ColorSet2 mark,
        boolean isFilled,
        float weight) {

    /*
     * The slots under the names CheckStyleCodec and the skins use: the rest, hover, pressed and disabled colours, whether the face fades when disabled, and the disabled opacity.
     */

    public ColorSet2 rest() {
        return outline;
    }

    public ColorSet2 normal() {
        return outline;
    }

    public ColorSet2 getNormal() {
        return outline;
    }

    public ColorSet2 hover() {
        return fill;
    }

    public ColorSet2 getHovered() {
        return fill;
    }

    public ColorSet2 pressed() {
        return check;
    }

    public ColorSet2 getPressed() {
        return check;
    }

    public ColorSet2 disabled() {
        return mark;
    }

    public ColorSet2 getDisabled() {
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

    public ColorSet2 top() {
        return outline;
    }

    public ColorSet2 surface() {
        return outline;
    }

    public ColorSet2 middle() {
        return fill;
    }

    public ColorSet2 raised() {
        return fill;
    }

    public ColorSet2 bottom() {
        return check;
    }

    public ColorSet2 surround() {
        return check;
    }

    public ColorSet2 selected() {
        return check;
    }
}
