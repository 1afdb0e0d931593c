package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Popup and tooltip surface, edge and text colours, and the shadow geometry.
 */
public record ElevationTheme(
        ArgbColor ground,
        ArgbColor edge,
        ArgbColor ink,
        boolean fillsInsideEdge,
        int edgeThickness,
        int sidePadding,
        int topPadding,
        int bottomPadding,
        int minimumWidth,
        int keyBlur,
        int keySpread,
        int keyOffset,
        float keyOpacity,
        int ambientBlur,
        int ambientSpread,
        int ambientOffset,
        float ambientOpacity) {

    /*
     * The ground and the key shadow under the names DarkButtonStyle uses (the slots as ElevationStyleCodec names them: ground, key blur, key offset, key opacity).
     */

    public ArgbColor getBackground() {
        return ground;
    }

    public int getShadowBlur() {
        return keyBlur;
    }

    public int getShadowOffsetY() {
        return keyOffset;
    }

    public float getShadowOpacity() {
        return keyOpacity;
    }

    /*
     * The side, top and bottom paddings and the ink under the names TooltipStyleReader uses.
     */

    public int gap() {
        return sidePadding;
    }

    public int inset() {
        return topPadding;
    }

    public int spacing() {
        return bottomPadding;
    }

    public ArgbColor color() {
        return ink;
    }

    /*
     * The key and ambient opacities, the only two shares, as the low and high values ThemeResolver widens.
     */

    public float low() {
        return keyOpacity;
    }

    public float high() {
        return ambientOpacity;
    }

    /*
     * Copies with one colour replaced, under the names the elevation computations use: the ambient tone is
     * the ground, the shade the edge and the spot tone the ink.
     */

    public ElevationTheme withAmbient(ArgbColor ambient) {
        return new ElevationTheme(ambient, edge, ink, fillsInsideEdge,
                edgeThickness, sidePadding, topPadding, bottomPadding, minimumWidth, keyBlur, keySpread, keyOffset,
                keyOpacity, ambientBlur, ambientSpread, ambientOffset, ambientOpacity);
    }

    public ElevationTheme withShade(ArgbColor shade) {
        return new ElevationTheme(ground, shade, ink, fillsInsideEdge,
                edgeThickness, sidePadding, topPadding, bottomPadding, minimumWidth, keyBlur, keySpread, keyOffset,
                keyOpacity, ambientBlur, ambientSpread, ambientOffset, ambientOpacity);
    }

    public ElevationTheme withSpot(ArgbColor spot) {
        return new ElevationTheme(ground, edge, spot, fillsInsideEdge,
                edgeThickness, sidePadding, topPadding, bottomPadding, minimumWidth, keyBlur, keySpread, keyOffset,
                keyOpacity, ambientBlur, ambientSpread, ambientOffset, ambientOpacity);
    }
}
