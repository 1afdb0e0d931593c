package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Shadow blends and alphas for light and dark schemes.
 */
public record ChipColors(
        float lightShadowBlend,
        float darkShadowBlend,
        int lightShadowAlpha,
        int darkShadowAlpha) {
}
