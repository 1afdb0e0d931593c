package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Control stroke colours.
 */
public record ControlStrokeAppearance(
        ArgbColor color1,
        ArgbColor color2,
        ArgbColor color3,
        ArgbColor color4) {
}
