package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Shadow blends and alphas for light and dark schemes.
 */
public record ChipColors(
        float lightShadowBlend,
        float darkShadowBlend,
        int lightShadowAlpha,
        int darkShadowAlpha) {

    /*
     * The two shadow alphas under the names RadialPainter uses.
     */

    public int lightAlpha() {
        return lightShadowAlpha;
    }

    public int darkAlpha() {
        return darkShadowAlpha;
    }

    public float tintAmount() {
        return lightShadowBlend;
    }

    public float shadeAmount() {
        return darkShadowBlend;
    }

    public int alpha() {
        return darkShadowAlpha;
    }

    public int secondaryAlpha() {
        return lightShadowAlpha;
    }
}
