package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Progress fill gradients.
 */
public record FillStyle(ColorPair fillBaseGradient, ColorPair fillSheenGradient) {

    /**
     * The progress fill taken from the accented variant of {@code border}.
     */
    public static FillStyle fromBorder(Border border) {
        AppearanceVariant accent = border.button();
        return new FillStyle(accent.surface(), accent.backdrop());
    }

    /*
     * The two gradients under the names ProgressBarSkin uses.
     */

    public ColorPair getBase() {
        return fillBaseGradient;
    }

    public ColorPair getOverlay() {
        return fillSheenGradient;
    }
}
