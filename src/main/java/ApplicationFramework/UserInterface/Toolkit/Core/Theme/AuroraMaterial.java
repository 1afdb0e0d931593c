/*
 * Defines the Aurora material family, which is paintable and has sheen. Its paint set comes from
 * AuroraThemeFactory, and every other flag keeps the MaterialFamily default.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

final class AuroraMaterial extends MaterialFamily {

    AuroraMaterial(String n, int o) {
        super(n, o);
    }

    @Override
    public boolean isPaintable() {
        return true;
    }

    @Override
    public boolean hasSheen() {
        return true;
    }

    @Override
    MaterialPaints createLook(ThemeOptions options) {
        return AuroraThemeFactory.create(options);
    }
}
