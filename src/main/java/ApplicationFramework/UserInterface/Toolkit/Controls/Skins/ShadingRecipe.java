package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * A two-stop shading recipe for a base colour: the top stop is lifted towards white by
 * {@code lighten}, the bottom stop lowered towards black by {@code darken}, and both lose
 * {@code fade} of their alpha. The optional {@code shadow} colour is laid under the shaded plate.
 */
record ShadingRecipe(float lighten, float darken, float fade, ArgbColor shadow) {

    ShadingRecipe(float lighten, float darken, float fade) {
        this(lighten, darken, fade, null);
    }

    ShadingRecipe(float lighten, float darken, ArgbColor shadow) {
        this(lighten, darken, 0f, shadow);
    }

    /** Shades {@code base} into its top and bottom gradient stops. */
    ColorPair toPair(ArgbColor base) {
        double alpha = base.alpha() * (1.0 - fade);
        ArgbColor top = ArgbColor.ofComponents(
                toward(base.red(), 1.0, lighten), toward(base.green(), 1.0, lighten),
                toward(base.blue(), 1.0, lighten), alpha);
        ArgbColor bottom = ArgbColor.ofComponents(
                toward(base.red(), 0.0, darken), toward(base.green(), 0.0, darken),
                toward(base.blue(), 0.0, darken), alpha);
        return new ColorPair(top, bottom);
    }

    ColorPair applyTo(ArgbColor base) {
        return toPair(base);
    }

    /**
     * Paints the shadow colour over {@code bounds} (when there is one) and the shaded
     * {@code tone} plate inset by {@code inset} on every side.
     */
    void paint(PaintContext2 canvas, Rect bounds, int inset, ArgbColor tone) {
        if (shadow != null) {
            canvas.fillRect(bounds, shadow);
        }
        Rect plate = new Rect(bounds.x() + inset, bounds.y() + inset,
                Math.max(0, bounds.width() - 2 * inset), Math.max(0, bounds.height() - 2 * inset));
        canvas.fillGradientRect(plate, toPair(tone));
    }

    private static double toward(double channel, double target, float amount) {
        return channel + (target - channel) * amount;
    }
}
