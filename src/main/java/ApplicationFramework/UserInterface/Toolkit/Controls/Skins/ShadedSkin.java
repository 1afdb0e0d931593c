package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;

/**
 * Shaded skin: the material is the surface mixed toward white at the top and toward black at
 * the bottom, the top stripe is drawn as its own rounded rect, and the edge shade is always
 * drawn.
 */
final class ShadedSkin extends SkinBase {
    static final int HEADER_HEIGHT = 78;
    static final int thumbSize = 55;

    @Override
    ColorPair createMaterial(
            ArgbColor base,
            boolean accented) {
        ArgbColor white = ArgbColor.ofRgb(255, 255, 255);
        ArgbColor black = ArgbColor.ofRgb(0, 0, 0);
        // The second argument is ignored, so hover does not change this material.
        ArgbColor top = SkinnableColors.mixColors(base, white, 35, 1000);
        ArgbColor bottom = SkinnableColors.mixColors(base, black, 50, 1000);
        return new ColorPair(top, bottom, LinearGradientAxis.VERTICAL);
    }

    /** The stripe is not clipped to the bounds but drawn as a rounded rect clamped to the height. */
    @Override
    boolean hasTrack() {
        // False makes drawStripe use a rounded rect whose height is min(2, surface height) instead
        // of a clipped rectangle.
        return false;
    }

    @Override
    int minThumb(int length) {
        // Rounded-up ninth of the length, at least 3, never more than the length. Examples: 100
        // gives 12, 20 gives 3, 2 gives 2.
        return Math.min(length, Math.max(3, (length + 8) / 9));
    }

    /** The edge shade is drawn even when it covers the whole height. */
    @Override
    boolean showsEdge() {
        return true;
    }
}
