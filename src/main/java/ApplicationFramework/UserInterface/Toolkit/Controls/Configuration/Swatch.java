package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorScheme;

/**
 * One built-in palette: its colour scheme, the surface its alternate rows take, and the accent it
 * brands with.
 */
record Swatch(ColorScheme palette, ArgbColor baseColor, ArgbColor accentColor) {

    /** The same palette branded with the opaque RGB colour {@code accentRgb}. */
    Swatch withAccent(int accentRgb) {
        return new Swatch(palette, baseColor, ThemePalettes.toColour(accentRgb));
    }
}
