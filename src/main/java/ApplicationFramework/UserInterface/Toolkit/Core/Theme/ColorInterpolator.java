/*
 * Blends two ArgbColor values for a given progress, returning an end value unchanged at or beyond
 * the extremes or when both colours are equal. Colours that report hasComponents are mixed on
 * their double channels. All others are mixed on their byte channels and rounded back to whole
 * values.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

public final class ColorInterpolator
    implements ValueInterpolator<ArgbColor>
{
    public static final ColorInterpolator INSTANCE =
        new ColorInterpolator();

    private ColorInterpolator()
    {
    }


    @Override
    public boolean canInterpolate(ArgbColor from, ArgbColor to)
    {
        return true;
    }


    @Override
    public ArgbColor interpolate(ArgbColor from,
                                 ArgbColor to,
                                 float progress)
    {
        if (!(progress > 0.0f)) return from;
        if (progress >= 1.0f) return to;
        // Equal colours give back the start instance, so no new colour is built.
        if (from.equals(to)) return from;

        // One component-based colour is enough to take the double path, so a mixed pair never goes
        // through byte rounding.
        if (from.hasComponents() || to.hasComponents())
        {
            return lerpColor(from, to, progress);
        }

        return ArgbColor.ofArgb(lerpInt(from.redByte(), to.redByte(),
                                        progress),
                                lerpInt(from.greenByte(),
                                        to.greenByte(), progress),
                                lerpInt(from.blueByte(), to.blueByte(),
                                        progress),
                                lerpInt(from.alphaByte(), to.alphaByte(),
                                        progress));
    }


    private static int lerpInt(int from, int to, float progress)
    {
        // Rounds to the nearest int; for example from 0 to 255 at 0.5 gives 127.5, which rounds to
        // 128.
        return Math.round(from + (to - from) * progress);
    }


    private static ArgbColor lerpColor(ArgbColor from,
                                       ArgbColor to,
                                       float progress)
    {
        // Weights each end by its share; for example red 0.2 to 0.6 at progress 0.25 gives 0.2 ×
        // 0.75 + 0.6 × 0.25 = 0.30.
        double remaining = 1.0 - progress;
        return ArgbColor.ofComponents(from.red() * remaining
                                          + to.red() * progress,
                                      from.green() * remaining
                                          + to.green() * progress,
                                      from.blue() * remaining
                                          + to.blue() * progress,
                                      from.alpha() * remaining
                                          + to.alpha() * progress);
    }
}
