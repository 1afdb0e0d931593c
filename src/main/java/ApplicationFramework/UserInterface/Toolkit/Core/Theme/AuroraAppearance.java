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
}
