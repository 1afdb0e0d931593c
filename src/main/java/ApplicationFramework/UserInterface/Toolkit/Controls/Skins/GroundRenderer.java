package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;

import java.util.Objects;

/**
 * Draws skin-managed ground: ground tints, empty backgrounds, and chrome surfaces.
 *
 * <p>Dark ground gets a vertical material gradient (lifted top, shaded bottom) and its bounds
 * are passed to {@link PaintContext2#notifyObserver(Rect)}. Light ground stays flat.
 */
final class GroundRenderer {
    private static final float LIGHT_SHIFT = 0.03f;
    private static final float LIGHT_SHIFT_ALT = 0.04f;
    private static final float DARK_SHIFT = 0.04f;
    private static final float DARK_SHIFT_ALT = 0.03f;



    private GroundRenderer() {
    }

    /**
     * Fills {@code bounds} with {@code ground}, adding a vertical material shade on dark ground.
     */
    static void fillGround(PaintContext2 g,
                           Rect bounds, ArgbColor ground) {
        // All three checks run before any painting, so a null argument throws with nothing partly
        // drawn.
        Objects.requireNonNull(g, "context");
        Objects.requireNonNull(bounds, "bounds");
        Objects.requireNonNull(ground, "ground");
        // Light ground is filled flat and is not reported to the observer. Only dark ground passes
        // its bounds on.
        if (!ColorMath2.isDark(ground)) {
            g.fillRectangle(bounds, ground);
            return;
        }
        g.fillRectangleGradient(bounds, groundMaterial(ground));
        g.notifyObserver(bounds);
    }

    /** Fills {@code bounds} with the material shade of {@code ground}, dark or not. */
    static void drawGround(PaintContext2 g, Rect bounds, ArgbColor ground) {
        Objects.requireNonNull(g, "context");
        Objects.requireNonNull(bounds, "bounds");
        // Unlike fillGround, this always uses the material and always notifies, even for light
        // ground.
        g.fillRectangleGradient(bounds, groundMaterial(
                Objects.requireNonNull(ground, "ground")));
        g.notifyObserver(bounds);
    }

    /** Draws nothing; only passes the bounds on when the ground is dark. */
    static void drawGroundIfDark(PaintContext2 g, Rect bounds, ArgbColor ground) {
        // Nothing is painted here, so the caller's existing fill stays. Only dark ground is
        // reported.
        if (!ColorMath2.isDark(ground)) {
            return;
        }
        g.notifyObserver(bounds);
    }

    private static ColorPair groundMaterial(ArgbColor ground) {
        boolean dark = ColorMath2.isDark(ground);
        // Dark ground is lifted by 0.04 and shaded by 0.03. Light ground, reached only through
        // drawGround, is lifted by 0.03 and shaded by 0.04.
        float lift = dark ? DARK_SHIFT : LIGHT_SHIFT;
        float shade = dark ? DARK_SHIFT_ALT : LIGHT_SHIFT_ALT;
        ArgbColor top = ColorMath2.tintWhite(ground,
                lift);
        ArgbColor bottom =
                ColorMath2.shadeBlack(ground, shade);
        return new ColorPair(top, bottom,
                LinearGradientAxis.VERTICAL);
    }
}
