package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Check box colours of one state.
 */
public record ColorSet2(
        ArgbColor first,
        ArgbColor second,
        ArgbColor third,
        ArgbColor fourth,
        ArgbColor fifth,
        ArgbColor sixth) {

    /**
     * Blends every colour toward {@code to}.
     */
    public ColorSet2 interpolate(ColorSet2 to, float t) {
        ColorInterpolator mix = ColorInterpolator.INSTANCE;
        return new ColorSet2(
                mix.interpolate(first, to.first, t),
                mix.interpolate(second, to.second, t),
                mix.interpolate(third, to.third, t),
                mix.interpolate(fourth, to.fourth, t),
                mix.interpolate(fifth, to.fifth, t),
                mix.interpolate(sixth, to.sixth, t));
    }
}
