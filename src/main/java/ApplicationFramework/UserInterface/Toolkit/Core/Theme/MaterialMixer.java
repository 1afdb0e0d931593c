package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;

/**
 * Interpolates between {@link ColorPair} values.
 */
final class MaterialMixer {

    private MaterialMixer() {}

    /** Blends top with top and bottom with bottom; the axis comes from {@code from}. */
    static ColorPair mixPair(ColorPair from, ColorPair to, float t) {
        ArgbColor topA = from.top();
        ArgbColor topB = to.top();
        ArgbColor topMixed = ColorInterpolator.INSTANCE.interpolate(topA, topB, t);

        ArgbColor bottomA = from.bottom();
        ArgbColor bottomB = to.bottom();
        ArgbColor bottomMixed = ColorInterpolator.INSTANCE.interpolate(bottomA, bottomB, t);

        // The axis of to is dropped. Callers that need matching axes check sameKind first.
        LinearGradientAxis axis = from.axis();

        return new ColorPair(topMixed, bottomMixed, axis);
    }

    /** True when both pairs share a gradient axis. */
    static boolean sameKind(ColorPair from, ColorPair to) {
        // Axes are compared by identity.
        return from.axis() == to.axis();
    }

}
