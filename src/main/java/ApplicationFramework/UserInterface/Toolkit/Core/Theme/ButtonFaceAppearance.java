package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Button face colours for four states and whether disabled faces fade.
 */
public record ButtonFaceAppearance(
        ControlColors primary,
        ControlColors secondary,
        ControlColors tertiary,
        ControlColors quaternary,
        boolean isFlat,
        float radius) {

    /*
     * The slots under the names ButtonFaceCodec and the skins use: the rest, hover, pressed and disabled colours, whether the face fades when disabled, and the disabled opacity.
     */

    public ControlColors rest() {
        return primary;
    }

    public ControlColors normal() {
        return primary;
    }

    /** The colours SkinPainting2.selectFrame gives a face that is not enabled: the disabled ones. */
    public ControlColors idleColors() {
        return quaternary;
    }

    public ControlColors hover() {
        return secondary;
    }

    public ControlColors pressed() {
        return tertiary;
    }

    public ControlColors disabled() {
        return quaternary;
    }

    public boolean fadesWhenDisabled() {
        return isFlat;
    }

    public boolean usesDisabledOpacity() {
        return isFlat;
    }

    public float disabledOpacity() {
        return radius;
    }

    public float getDisabledOpacity() {
        return radius;
    }

    /** Whether a disabled face is painted into a faded composite layer, as DelegatingPainter asks. */
    public boolean needsComposite() {
        return isFlat;
    }

    public float compositeAlpha() {
        return radius;
    }

    /*
     * The flag and the amount under the names BevelShadeEffect uses.
     */

    public boolean useButtonMetrics() {
        return isFlat;
    }

    public float contentBias() {
        return radius;
    }

    public float alpha() {
        return radius;
    }

    public float opacity() {
        return radius;
    }

    public boolean hasOpacity() {
        return isFlat;
    }

    /*
     * The slots under the names LineSkin, SkinPainting2, BevelShadeEffect and SeparatorStyler use: the idle face
     * and the hovered (active) one, the pressed (selected) one, and the flag and amount carried through.
     */

    public ControlColors inactive() {
        return primary;
    }

    public ControlColors selectedColors() {
        return primary;
    }

    public ControlColors active() {
        return secondary;
    }

    public ControlColors highlightColors() {
        return secondary;
    }

    public ControlColors activeColors() {
        return tertiary;
    }

    public ControlColors selected() {
        return tertiary;
    }

    public boolean rightCheckedFrame() {
        return isFlat;
    }

    public float opticalFrameSizeAdjust() {
        return radius;
    }
}
