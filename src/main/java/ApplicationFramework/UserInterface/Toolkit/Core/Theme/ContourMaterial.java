/*
 * Defines the Contour material family, which is paintable and draws contours. It builds its paint
 * set with PaletteTheme.buildTheme; the other flags keep their defaults.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

final class ContourMaterial extends MaterialFamily {

    ContourMaterial(String n, int o) {
        super(n, o);
    }

    @Override
    public boolean isPaintable() {
        return true;
    }

    @Override
    public boolean hasContour() {
        return true;
    }

    @Override
    MaterialPaints createLook(ThemeOptions options) {
        return PaletteTheme.buildTheme(options);
    }
}
