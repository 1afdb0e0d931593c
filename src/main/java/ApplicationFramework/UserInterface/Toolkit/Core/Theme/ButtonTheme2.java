package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Row view colours.
 */
public record ButtonTheme2(
        ArgbColor a,
        ArgbColor b,
        ArgbColor c,
        ArgbColor d,
        ArgbColor e,
        ArgbColor f,
        ArgbColor g,
        ArgbColor h,
        ArgbColor i,
        ArgbColor j,
        ArgbColor k) {
}
