package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Thirteen colours of an accent fill.
 */
public record ButtonColors2(
        ArgbColor component1,
        ArgbColor component2,
        ArgbColor component3,
        ArgbColor component4,
        ArgbColor component5,
        ArgbColor component6,
        ArgbColor component7,
        ArgbColor component8,
        ArgbColor component9,
        ArgbColor component10,
        ArgbColor component11,
        ArgbColor component12,
        ArgbColor component13) {
}
