package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Picks a theme colour, or a fallback where the theme gives none.
 */
public final class ColorResolver {

    private ColorResolver() {
    }

    /**
     * {@code color}, or {@code fallback} when {@code color} is null.
     */
    public static ArgbColor resolve(ArgbColor color, ArgbColor fallback) {
        return color != null ? color : fallback;
    }
}
