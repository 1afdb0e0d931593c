package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/** Public access to the lightness clamping and HSL boost of the theme color math. */
public final class ThemeBlend
{
    private ThemeBlend()
    {
    }

    /**
     * Returns {@code color} with its Oklab lightness clamped for {@code highContrast},
     * additionally boosted in HSL when {@code contrastEnabled} is set, and with
     * {@code blend} as its alpha.
     */
    public static ArgbColor blend(ArgbColor color, boolean highContrast, boolean contrastEnabled, double blend)
    {
        // Without contrastEnabled only the Oklab lightness clamp applies. With it, the 1.1 HSL
        // boost follows.
        return ColorMath.adjustChroma(color, highContrast, contrastEnabled, blend);
    }
}
