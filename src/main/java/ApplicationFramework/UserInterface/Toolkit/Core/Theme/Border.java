package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Surface variants of a material, its background pair and overlay colour.
 */
public record Border(
        AppearanceVariant border,
        AppearanceVariant button,
        ColorPair background,
        ArgbColor overlay) {

    public AppearanceVariant inputColors() {
        return border;
    }

    public AppearanceVariant disabledColors() {
        return button;
    }

    public AppearanceVariant neutral() {
        return border;
    }

    public AppearanceVariant accent() {
        return button;
    }

    public AppearanceVariant hover() {
        return border;
    }

    public AppearanceVariant normal() {
        return border;
    }

    public AppearanceVariant variant() {
        return border;
    }

    public AppearanceVariant getVariant() {
        return border;
    }

    public AppearanceVariant primaryVariant() {
        return border;
    }

    public AppearanceVariant alternateVariant() {
        return button;
    }

    /** The overlay, a translucent shade whose alpha dims what it covers. */
    public ArgbColor dim() {
        return overlay;
    }

    /** The variant an active face takes: the accent (button) variant. */
    public AppearanceVariant active() {
        return button;
    }

    /** The variant a pressed face takes, beside {@link #normal}. */
    public AppearanceVariant pressed() {
        return button;
    }

    /*
     * The components under the names ButtonFaceConfiguration stores them by, in the same order.
     */

    public AppearanceVariant neutralFace() {
        return border;
    }

    public AppearanceVariant accentFace() {
        return button;
    }

    public ColorPair disabledBaseGradient() {
        return background;
    }

    public ArgbColor disabledHairlineEdge() {
        return overlay;
    }

    public ColorPair getGradient() {
        return background;
    }

    public ColorPair fill() {
        return background;
    }

    /*
     * The material variant, and the plain (unshadowed) fill and border, as the track and switch
     * skins read them.
     */

    public AppearanceVariant appearance() {
        return border;
    }

    public ColorPair plainFill() {
        return background;
    }

    public ColorPair plainBorder() {
        return border.stroke();
    }

    public static ColorPair derive(ColorPair pair, float amount, boolean raise, boolean light) {
        return shifted(pair, amount, raise, light);
    }

    public static ColorPair tint(ColorPair pair, float amount, boolean raise, boolean light) {
        return shifted(pair, amount, raise, light);
    }

    public static ColorPair fadeGradient(ColorPair pair, float amount, boolean raise, boolean light) {
        return shifted(pair, amount, raise, light);
    }

    public static ArgbColor blend(ArgbColor color, float amount, boolean raise, boolean light) {
        return fadeColor(color, amount, raise, light);
    }

    /**
     * Both stops of {@code pair} moved by {@link #fadeColor}.
     */
    public static ColorPair shifted(ColorPair pair, float amount, boolean raise, boolean light) {
        return new ColorPair(fadeColor(pair.first(), amount, raise, light),
                fadeColor(pair.second(), amount, raise, light), pair.axis());
    }

    /**
     * Moves {@code color} by {@code amount} steps of {@link #SHIFT_STEP}: away from the
     * background (darker on light schemes) when {@code raise}, toward it otherwise.
     */
    public static ArgbColor fadeColor(ArgbColor color, float amount, boolean raise, boolean light) {
        float step = amount * SHIFT_STEP;
        return raise == light ? ColorMath2.shadeBlack(color, step) : ColorMath2.tintWhite(color, step);
    }

    private static final float SHIFT_STEP = 0.04f;

    /** The background pair, which a focused surface's shadow fills with. */
    public ColorPair shadowGradient() {
        return background;
    }

    /** The border variant's stroke, which a bevel frame strokes with. */
    public ColorPair bevelGradient() {
        return border.stroke();
    }
}
