package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Table header colours.
 */
public record BrushSet(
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
        ArgbColor k,
        ArgbColor l,
        ArgbColor m,
        ArgbColor n) {
}
