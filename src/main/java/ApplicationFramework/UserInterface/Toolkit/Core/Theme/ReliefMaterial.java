/*
 * Defines the Relief family, which is paintable and glossy, and builds its paint set with
 * ThemeDefaults.buildTheme.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * The Relief material.
 */
final class ReliefMaterial extends MaterialFamily {

    ReliefMaterial(String n, int o) { super(n, o); }

    @Override
    public boolean isPaintable() { return true; }

    @Override
    public boolean hasGloss() { return true; }

    @Override
    MaterialPaints createLook(ThemeOptions options) {
        return ThemeDefaults.buildTheme(options);
    }
}
