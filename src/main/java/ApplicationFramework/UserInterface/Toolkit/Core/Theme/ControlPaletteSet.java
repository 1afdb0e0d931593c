package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Selector part colours by state, and the pill and highlight colours.
 */
public record ControlPaletteSet(
        DatePartTheme rest,
        DatePartTheme pressed,
        DatePartTheme focused,
        DatePartTheme disabled,
        ArgbColor pill,
        ArgbColor highlightGround,
        ArgbColor highlightEdge,
        ArgbColor swatchEdge) {
}
