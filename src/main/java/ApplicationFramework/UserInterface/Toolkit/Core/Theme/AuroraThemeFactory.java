package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Builds a color scheme together with its aurora appearance
 */
final class AuroraThemeFactory
{
    /** Mix weight of the tint between base and secondary in a dark theme */
    private static final float TINT_DARK = 0.28F;

    /** Mix weight of the tint between base and secondary in a light theme */
    private static final float TINT_LIGHT = 0.62F;

    /** Mix weight of the sheen between shade and base in a dark theme */
    private static final float SHEEN_DARK = 0.52F;

    /** Mix weight of the sheen between shade and base in a light theme */
    private static final float SHEEN_LIGHT = 0.38F;

    /** Mix weight of the edge between primary and tint in a dark theme */
    private static final float EDGE_DARK = 0.58F;

    /** Mix weight of the edge between primary and tint in a light theme */
    private static final float EDGE_LIGHT = 0.34F;

    private AuroraThemeFactory()
    {
        super();
    }

    /**
     * Builds the complete color scheme for the requested options
     *
     * @param options the theme option set
     *
     * @return the combined color scheme
     */
    static MaterialPaints create(final ThemeOptions options)
    {
        final MaterialPaints palette = PaletteTheme.buildTheme(options);
        // Every component of the built palette is carried over and only the aurora appearance is
        // replaced, so the argument order must match the MaterialPaints constructor.
        return new MaterialPaints(palette.base(), palette.borders(), palette.appearance(), palette.border(),
                palette.brush(), palette.frame(), palette.body(), palette.groove(), palette.fill(),
                palette.gradient(), palette.band(), palette.icon(), palette.chips(), auroraAppearance(options));
    }

    /**
     * Derives the aurora appearance colors from the active scheme
     *
     * @param options the theme option set
     *
     * @return the aurora appearance derived from the scheme
     */
    static AuroraAppearance auroraAppearance(final ThemeOptions options)
    {
        final ColorScheme scheme = options.scheme();
        // The dark/light weights are chosen by the option flag, not the scheme's own polarity, so
        // the two can disagree.
        final boolean dark = options.isDark();
        final ArgbColor surface = scheme.base();
        // All three colors are derived from the scheme's own colors only; no other palette
        // components feed into them.
        final ArgbColor tint = ColorMath2.mix(surface, scheme.secondary(), dark ? TINT_DARK : TINT_LIGHT);
        final ArgbColor sheen = ColorMath2.mix(scheme.shade(), surface, dark ? SHEEN_DARK : SHEEN_LIGHT);
        final ArgbColor edge = ColorMath2.mix(scheme.primary(), scheme.tint(), dark ? EDGE_DARK : EDGE_LIGHT);
        return new AuroraAppearance(dark, tint, sheen, edge);
    }
}
