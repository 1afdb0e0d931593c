package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;

import java.util.Map;

/**
 * A declared theme layer, assembled through {@link ThemeLayerBuilder}: a name, a palette source,
 * a shadow element, and per-name fills, borders, fonts and shapes.
 */
public final class ThemeDescriptor {

    /** The layer's name. */
    private final String name;

    /** The layer's palette source. */
    private final ThemeProblemFactory palette;

    /** The shadow element. */
    private final Element shadow;

    /** Per-family fill elements, by family name. */
    private final Map<String, Element> fills;

    /** Borders, by label. */
    private final Map<String, Styling> borders;

    /** Fonts, by label. */
    private final Map<String, Border> fonts;

    /** Per-family shape overrides, by family name. */
    private final Map<String, FamilyRecord> shapes;

    /**
     * The maps are kept as passed with no copy, so a caller that changes them afterwards changes
     * this layer.
     */
    ThemeDescriptor(String name, ThemeProblemFactory palette, Element shadow,
                    Map<String, Element> fills, Map<String, Styling> borders,
                    Map<String, Border> fonts, Map<String, FamilyRecord> shapes) {
        this.name = name;
        this.palette = palette;
        this.shadow = shadow;
        this.fills = fills;
        this.borders = borders;
        this.fonts = fonts;
        this.shapes = shapes;
    }

    /**
     * Starts the declaration of a theme layer.
     *
     * @param name     the layer's name
     * @param families the mounted families, keyed by name
     * @return a fresh builder for this layer
     */
    public static ThemeLayerBuilder builder(String name, Map<String, SkinFamily<?>> families) {
        // The family map goes to the layer builder, which resolves family names against it.
        return new ThemeLayerBuilder(name, families);
    }

    /**
     * Returns the layer's name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    ThemeProblemFactory getPalette() {
        return palette;
    }

    Element getShadow() {
        return shadow;
    }

    Map<String, Element> getFills() {
        return fills;
    }

    Map<String, Styling> getBorders() {
        return borders;
    }

    Map<String, Border> getFonts() {
        return fonts;
    }

    Map<String, FamilyRecord> getShapes() {
        return shapes;
    }

    /**
     * Creates the palette source of a layer.
     *
     * @param name the layer's name
     * @return the layer's palette source
     */
    static ThemeProblemFactory createSource(String name) {
        // Each call returns a new factory bound to the given name; nothing is cached here.
        return new NamedLayerProblemFactory(name);
    }
}
