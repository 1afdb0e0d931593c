package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Interpolator that blends two-layer borders
 * <p>
 * The outer and inner color pairs are blended with {@link MaterialMixer}, and the border color
 * with {@link ColorInterpolator}, all at the same weight
 */
public final class SelectionOverlayInterpolator implements ValueInterpolator<SelectionOverlayAppearance>
{
    /**
     * Shared stateless instance
     */
    public static final SelectionOverlayInterpolator INSTANCE = new SelectionOverlayInterpolator();

    public static final SelectionOverlayInterpolator LINEAR = INSTANCE;

    /**
     * Creates the interpolator
     */
    private SelectionOverlayInterpolator()
    {
        super();
    }

    @Override
    public boolean canInterpolate(final SelectionOverlayAppearance from, final SelectionOverlayAppearance to)
    {
        return MaterialMixer.sameKind(from.outer(), to.outer()) && MaterialMixer.sameKind(from.inner(), to.inner());
    }

    @Override
    public SelectionOverlayAppearance interpolate(final SelectionOverlayAppearance from, final SelectionOverlayAppearance to, final float t)
    {
        // The negated comparison also sends NaN here, so a NaN weight returns the start border
        // unchanged instead of mixing with it.
        if (!(t > 0.0f))
        {
            return from;
        }
        // Both endpoints return the given instances without mixing, so a finished transition
        // yields exactly the target border.
        if (t >= 1.0f)
        {
            return to;
        }
        final ColorPair outer = MaterialMixer.mixPair(from.outer(), to.outer(), t);
        final ColorPair inner = MaterialMixer.mixPair(from.inner(), to.inner(), t);
        final ArgbColor color = ColorInterpolator.INSTANCE.interpolate(from.color(), to.color(), t);
        return new SelectionOverlayAppearance(outer, inner, color);
    }
}
