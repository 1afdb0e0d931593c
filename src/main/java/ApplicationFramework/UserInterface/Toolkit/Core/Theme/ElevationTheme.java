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

    /*
     * The side, top and bottom paddings (f, g, h, as ElevationStyleCodec names them) and the ink under the names FrameSkin2 uses.
     */

    public int gap() {
        return f;
    }

    public int inset() {
        return g;
    }

    public int spacing() {
        return h;
    }

    public ArgbColor color() {
        return c;
    }

    /*
     * The key and ambient opacities, the only two shares, as the low and high values ThemeResolver widens.
     */

    public float low() {
        return m;
    }

    public float high() {
        return q;
    }

    /*
     * Copies with one colour replaced, under the names the elevation computations use: the ambient tone is
     * the ground, the shade the edge and the spot tone the ink.
     */

    public ElevationTheme withAmbient(ArgbColor ambient) {
        return new ElevationTheme(ambient, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q);
    }

    public ElevationTheme withShade(ArgbColor shade) {
        return new ElevationTheme(a, shade, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q);
    }

    public ElevationTheme withSpot(ArgbColor spot) {
        return new ElevationTheme(a, b, spot, d, e, f, g, h, i, j, k, l, m, n, o, p, q);
    }
}
