/*
 * Defines the GNOME family, which is raised, glowing, edged, accented, round-cornered and scales
 * with font. Unlike most families it passes a blend flag through to GnomeSchemeFactory for both
 * paints and component themes. It also applies palette settings onto a ThemeBuilder and places
 * scroll affordances as overlay indicators.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;

/**
 * The GNOME material.
 */
final class GnomeMaterial extends MaterialFamily {

    GnomeMaterial(String n, int o) { super(n, o); }

    @Override public boolean isPaintable() { return true; }

    @Override boolean isRaised() { return true; }

    /**
     * Glow makes the inherited needsCompositing() return true, even though the family is not
     * windowed.
     */
    @Override public boolean hasGlow() { return true; }

    @Override public boolean hasEdge() { return true; }

    @Override
    public double adjustLevel(double level, int steps) {
        // Passes true to FontSpec.step, where the base implementation passes false, so typography
        // levels move in the other stepping mode.
        return FontSpec.step(level, steps, true);
    }

    @Override public boolean hasAccent() { return true; }
    @Override public boolean scalesWithFont() { return true; }

    @Override public ScrollRailPlacement viewportKind() { return ScrollRailPlacement.OVERLAY_INDICATOR; }

    @Override public boolean hasRoundCorners() { return true; }

    /**
     * Maps to itself rather than to the inherited FLAT default.
     */
    @Override
    MaterialFamily canonical() { return this; }

    @Override boolean drawsBorder() { return false; }

    @Override
    MaterialPaints createLook(ThemeOptions options) {
        // The plain paths build with a false blend flag, the same result as paintPalette(options,
        // false).
        return GnomeSchemeFactory.buildTheme(options, false);
    }

    @Override
    MaterialPaints paintPalette(ThemeOptions options, boolean lightBlend) {
        return GnomeSchemeFactory.buildTheme(options, lightBlend);
    }

    /**
     * The theme argument is not used; the component theme depends only on options and the blend
     * flag.
     */
    @Override
    ComponentTheme createFrame(ThemeOptions options, Theme theme) {
        return GnomeSchemeFactory.buildComponentTheme(options, false);
    }

    @Override
    ComponentTheme buildPaint(ThemeOptions options, Theme theme, boolean lightBlend) {
        return GnomeSchemeFactory.buildComponentTheme(options, lightBlend);
    }

    @Override
    void applyStyle(ThemeBuilder builder, ThemeOptions options) {
        GnomeSchemeFactory.applyPalette(builder, options);
    }
}
