package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/** Public access to the translucent red tones used by the theme color math. */
public final class ThemeTints
{
    private ThemeTints()
    {
    }

    /**
     * The fixed red tone, with its Oklab lightness clamped for {@code dark} and
     * {@code strength} as its alpha.
     */
    public static ArgbColor tint(boolean dark, double strength)
    {
        // The tone is the dark or light red. Its alpha is strength itself, and channels below 0
        // are floored.
        return ColorMath.tintedNeutral(dark, strength);
    }

    /**
     * A translucent color that, laid over {@code base}, moves it toward the red tone
     * by {@code strength}; its alpha is raised only as far as needed to keep every
     * channel within range.
     */
    public static ArgbColor clampedTint(boolean dark, double strength, ArgbColor base)
    {
        // Only base's red, green and blue are read; its alpha never enters the result.
        return ColorMath.clampedMix(dark, strength, base);
    }
}
