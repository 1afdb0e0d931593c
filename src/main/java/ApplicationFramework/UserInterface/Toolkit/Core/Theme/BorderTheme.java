package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Fourteen control fill colours.
 */
public record BorderTheme(
        ArgbColor color1,
        ArgbColor color2,
        ArgbColor color3,
        ArgbColor color4,
        ArgbColor color5,
        ArgbColor color6,
        ArgbColor color7,
        ArgbColor color8,
        ArgbColor color9,
        ArgbColor color10,
        ArgbColor color11,
        ArgbColor color12,
        ArgbColor color13,
        ArgbColor color14) {
}
