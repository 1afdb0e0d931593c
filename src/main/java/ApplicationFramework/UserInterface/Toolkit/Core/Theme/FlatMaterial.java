/*
 * Defines the FLAT family, which is paintable with round corners and blur, and builds its paints
 * with SchemeFactory.buildScheme. It does not override canonical(), so the inherited default maps
 * it to FLAT, which is this instance.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * The default flat material.
 */
final class FlatMaterial extends MaterialFamily {

    FlatMaterial(String n, int o) {
        super(n, o);
    }

    @Override
    public boolean isPaintable() {
        return true;
    }

    @Override
    public boolean hasRoundCorners() {
        return true;
    }

    @Override
    public boolean hasBlur() {
        return true;
    }

    @Override
    MaterialPaints createLook(ThemeOptions options) {
        return SchemeFactory.buildScheme(options);
    }
}
