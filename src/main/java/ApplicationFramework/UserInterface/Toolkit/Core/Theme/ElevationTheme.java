package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Popup and tooltip surface, edge and text colours, and the shadow geometry.
 */
public record ElevationTheme(
        ArgbColor a,
        ArgbColor b,
        ArgbColor c,
        boolean d,
        int e,
        int f,
        int g,
        int h,
        int i,
        int j,
        int k,
        int l,
        float m,
        int n,
        int o,
        int p,
        float q) {
}
