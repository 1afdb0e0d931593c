package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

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

    /*
     * The colours the light and dark shadow blends move toward.
     */

    public ArgbColor lightColor() {
        return BasicPalettes.white();
    }

    public ArgbColor darkColor() {
        return BasicPalettes.black();
    }

    /** Top of a relief face's sheen: the surface lightened, less on a dark background. */
    public static ArgbColor sheenFor(ArgbColor surface, boolean dark) {
        return ColorMath2.tintWhite(surface, dark ? 0.08f : 0.4f);
    }
}
