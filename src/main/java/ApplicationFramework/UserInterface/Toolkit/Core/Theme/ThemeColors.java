package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Adjusts theme colours against the colours they are drawn beside.
 */
public final class ThemeColors {

    private ThemeColors() {
    }

    /**
     * {@code color}, lightened against a dark {@code other} or darkened against a light one until
     * it reaches the default contrast ratio with it; unchanged when it already does.
     */
    public static ArgbColor contrast(ArgbColor color, ArgbColor other) {
        int direction = ColorMath2.isDark(other) ? 1 : -1;
        return ContrastSearch.searchColor(color, new ArgbColor[] {other}, direction,
                ContrastSearch.contrastTarget, null);
    }
}
