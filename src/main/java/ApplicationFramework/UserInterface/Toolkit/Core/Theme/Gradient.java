package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Slider run and thumb paints.
 */
public record Gradient(
        ColorPair runBaseGradient,
        ColorPair runSheenGradient,
        ArgbColor thumbFill,
        ArgbColor thumbShadowBase,
        ArgbColor thumbSheen) {

    public static Gradient from(Border border) {
        return fromBorder(border);
    }

    /**
     * The slider paints taken from the accented variant of {@code border}.
     */
    public static Gradient fromBorder(Border border) {
        AppearanceVariant accent = border.button();
        return new Gradient(accent.surface(), accent.backdrop(), accent.strokeColor(),
                border.overlay(), accent.stroke().first());
    }

    /*
     * The run's two gradients and the thumb's fill, shadow base and sheen under the names the
     * slider skins use.
     */

    public ColorPair fillStart() {
        return runBaseGradient;
    }

    public ColorPair fillEnd() {
        return runSheenGradient;
    }

    public ArgbColor thumbTop() {
        return thumbFill;
    }

    public ArgbColor thumbBottom() {
        return thumbShadowBase;
    }

    public ArgbColor thumbEdge() {
        return thumbSheen;
    }
}
