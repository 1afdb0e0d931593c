package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Top, side and bottom edge colours of controls, accented controls and fields.
 */
public record AccentPalette(
        ArgbColor color1,
        ArgbColor color2,
        ArgbColor color3,
        ArgbColor color4,
        ArgbColor color5,
        ArgbColor color6,
        ArgbColor color7,
        ArgbColor color8,
        ArgbColor color9) {
}
