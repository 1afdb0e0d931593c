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

    /*
     * The ground and the key shadow under the names DarkButtonStyle uses (the slots as ElevationStyleCodec names them: ground, key blur, key offset, key opacity).
     */

    public ArgbColor getBackground() {
        return a;
    }

    public int getShadowBlur() {
        return j;
    }

    public int getShadowOffsetY() {
        return l;
    }

    public float getShadowOpacity() {
        return m;
    }
}
