/*
 * Blends IconStyle values: the colour goes through ColorInterpolator.INSTANCE and the fill pair
 * through MaterialMixer.mixPair at the same t. canInterpolate checks only that the fill pairs
 * match in kind, not the colours.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

public final class ThemeColorInterpolator implements ValueInterpolator<IconStyle> {

    public static final ThemeColorInterpolator INSTANCE = new ThemeColorInterpolator();

    private ThemeColorInterpolator() {}

    @Override
    public boolean canInterpolate(IconStyle a, IconStyle b) {
        return MaterialMixer.sameKind(a.fill(), b.fill());
    }

    @Override
    public IconStyle interpolate(IconStyle a, IconStyle b, float t) {
        // NaN or non-positive t returns a, and t ≥ 1 returns b, both without building a new
        // IconStyle.
        if (!(t > 0f)) {
            return a;
        }
        if (t >= 1f) {
            return b;
        }
        ArgbColor mid = ColorInterpolator.INSTANCE.interpolate(a.color(), b.color(), t);
        ColorPair mat = MaterialMixer.mixPair(a.fill(), b.fill(), t);
        return new IconStyle(mid, mat);
    }
}
