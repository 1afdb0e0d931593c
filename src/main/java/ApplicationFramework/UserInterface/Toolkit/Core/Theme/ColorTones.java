package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * The tone of a colour, as the light flag that {@link Border#shifted} takes.
 */
public final class ColorTones {

    private ColorTones() {
    }

    /**
     * Whether {@code color} is light, by perceived luminance.
     */
    public static boolean toneOf(ArgbColor color) {
        return !ColorMath2.isDark(color);
    }
}
