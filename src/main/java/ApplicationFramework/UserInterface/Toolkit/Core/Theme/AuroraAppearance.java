package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Bloom colours of the aurora material.
 */
public record AuroraAppearance(
        boolean darkTheme,
        ArgbColor bloomHigh,
        ArgbColor bloomMid,
        ArgbColor bloomLow) {

    /*
     * The slots under the names other callers use: the three bloom colours by rank, and as ThemeFactory2 names them.
     */

    public boolean isDark() {
        return darkTheme;
    }

    public ArgbColor primary() {
        return bloomHigh;
    }

    public ArgbColor secondary() {
        return bloomMid;
    }

    public ArgbColor tertiary() {
        return bloomLow;
    }

    public ArgbColor sheenColor() {
        return bloomMid;
    }

    public ArgbColor edgeColor() {
        return bloomLow;
    }

    public ArgbColor highlightColor() {
        return bloomHigh;
    }
}
