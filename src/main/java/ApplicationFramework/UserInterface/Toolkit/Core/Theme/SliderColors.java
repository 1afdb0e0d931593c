package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Slider colours of one state.
 */
public record SliderColors(
        ArgbColor a,
        ArgbColor b,
        ArgbColor c,
        ArgbColor d,
        ArgbColor e,
        ArgbColor f,
        ArgbColor g,
        ArgbColor h,
        ArgbColor i,
        ArgbColor j) {
}
