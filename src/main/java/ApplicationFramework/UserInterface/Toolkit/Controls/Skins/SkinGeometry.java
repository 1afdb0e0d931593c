package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Geometry of image frames in icon skins, and the outline used when the theme has no shadows.
 */
final class SkinGeometry {
    /** The outline colour of themes without shadows: black at 20 percent. */
    static final Outline FALLBACK = new Outline(ArgbColor.ofArgb(0, 0, 0, 0x33));

    /** Share of the shorter side used as corner radius, in percent. */
    private static final int RADIUS_PERCENT = 12;

    private SkinGeometry() {
    }

    /** The corner radius of a frame: 12 percent of its shorter side, at least 2. */
    static int cornerRadius(Rect bounds) {
        int side = Math.min(bounds.getWidth(), bounds.getHeight());
        return Math.max(2, side * RADIUS_PERCENT / 100);
    }

    /** An outline colour. */
    record Outline(ArgbColor color) {
    }
}
