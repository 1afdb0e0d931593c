package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import java.util.List;

/**
 * Adapts status tones by nudging searched colors over a theme builder
 */
final class ThemeColorBuilder
{
    /** Minimum contrast used while nudging tones against the surfaces */
    private static final double LOW_CONTRAST = 3.0;

    /** Maximum number of lightness steps tried while nudging a tone */
    private static final int MAX_STEPS = 100;

    /** Minimum distance the error tone must keep from the warning tone */
    private static final double MIN_DISTANCE = 12.0;

    private ThemeColorBuilder()
    {
        super();
    }

    /**
     * Adapts the tone slots against the surfaces while keeping them apart
     *
     * @param builder the theme builder
     * @param scheme the scheme selecting the polarity and providing the surfaces
     * @param palette the color scheme whose body pair the text must also read against
     * @param dark whether the dark base palette is used
     * @param family the active material family
     */
    static void applyControlTones(final ThemeBuilder builder, final ColorScheme scheme, final MaterialPaints palette,
            final boolean dark, final MaterialFamily family)
    {
        final boolean polarity = scheme.isDark();
        final ArgbColor[] base = basePalette(dark);
        ArgbColor[] targets = base;
        if (!dark)
        {
            targets = family.variantSwatches(targets, polarity);
        }
        // The copy is nudged in place while targets stay the baseline that the validity checks and
        // text searches compare against.
        final ArgbColor[] swatches = targets.clone();
        final ArgbColor primary = scheme.primary();
        final ArgbColor secondary = scheme.secondary();
        final ArgbColor[] surfaces = { primary, secondary };
        // The sign is taken from the scheme's polarity, not the dark flag: +1 steps lightness up
        // on a dark scheme and -1 steps it down on a light one.
        final int direction = polarity ? 1 : -1;
        // Slots are nudged in order 0 to 3, so each later slot is validated against the earlier
        // slots already moved.
        for (int i = 0; i < swatches.length; ++i)
        {
            nudgeSlot(swatches, targets, i, surfaces, direction);
        }
        // Runs only when the dark base palette sits on a light scheme; the warning slot is then
        // replaced outright and the error slot re-spaced from it.
        if (dark && !polarity)
        {
            tuneLastPair(swatches, targets, surfaces, direction);
        }
        final ColorPair body = palette.body().pair();
        // Text roles must read against both surfaces and both body colors, not just the two
        // surfaces used while nudging.
        final ArgbColor[] states = { primary, secondary, body.first(), body.second() };
        // Indexes follow the basePalette order: 0 information, 1 success, 2 warning, 3 error.
        putPair(builder, ThemeTokens.INFORMATION, ThemeTokens.INFORMATION_TEXT, targets[0], swatches[0], states, direction);
        putPair(builder, ThemeTokens.SUCCESS, ThemeTokens.SUCCESS_TEXT, targets[1], swatches[1], states, direction);
        putPair(builder, ThemeTokens.WARNING, ThemeTokens.WARNING_TEXT, targets[2], swatches[2], states, direction);
        putPair(builder, ThemeTokens.ERROR, ThemeTokens.ERROR_TEXT, targets[3], swatches[3], states, direction);
    }

    /**
     * Returns the base information, success, warning, and error palette
     *
     * @param dark whether the dark variant is requested
     *
     * @return the base tones
     */
    private static ArgbColor[] basePalette(final boolean dark)
    {
        final ArgbColor info = new ArgbColor(dark ? 0xff0072b2 : 0xff2e6fbf);
        final ArgbColor success = new ArgbColor(dark ? 0xff009e73 : 0xff2e8b57);
        final ArgbColor warning = new ArgbColor(dark ? 0xffe69f00 : 0xffb8860b);
        final ArgbColor error = new ArgbColor(dark ? 0xffd55e00 : 0xffcc3333);
        return new ArgbColor[] { info, success, warning, error };
    }

    /**
     * Writes the tone and text roles searched from the base palette
     *
     * @param builder the theme builder
     * @param scheme the scheme selecting the polarity
     * @param dark whether the dark base palette is used
     * @param swatches the colors the tones are searched against
     * @param texts the colors the text roles are searched against
     */
    static void putToneRows(final ThemeBuilder builder, final ColorScheme scheme, final boolean dark, final ArgbColor[] swatches,
            final ArgbColor[] texts)
    {
        final ArgbColor[] base = basePalette(dark);
        final ArgbColor[] references = texts;
        final int direction = scheme.isDark() ? 1 : -1;
        final List<ThemeKey<ArgbColor>> tones = List.of(ThemeTokens.INFORMATION, ThemeTokens.SUCCESS, ThemeTokens.WARNING, ThemeTokens.ERROR);
        final List<ThemeKey<ArgbColor>> textKeys = List.of(ThemeTokens.INFORMATION_TEXT, ThemeTokens.SUCCESS_TEXT, ThemeTokens.WARNING_TEXT, ThemeTokens.ERROR_TEXT);
        for (int i = 0; i < base.length; ++i)
        {
            final ArgbColor source = base[i];
            // The tone is searched first because the text search below also takes that tone as a
            // reference, at the stricter 7.0 ratio.
            final ArgbColor tone = ContrastSearch.searchColor(source, swatches, direction, LOW_CONTRAST, null);
            builder.put(tones.get(i), tone);
            builder.put(textKeys.get(i), ContrastSearch.searchColor(source, references, direction, 7.0, tone));
        }
    }

    /**
     * Steps one swatch's lightness toward its contrast target while the palette stays valid
     *
     * @param swatches the live tone slots, updated in place
     * @param targets the unchanged palette baselines
     * @param index the slot being nudged
     * @param surfaces the surface colors it must stay readable against
     * @param direction the polarity-oriented lightness step
     */
    private static void nudgeSlot(final ArgbColor[] swatches, final ArgbColor[] targets, final int index, final ArgbColor[] surfaces, final int direction)
    {
        final ArgbColor target = ContrastSearch.searchColor(targets[index], surfaces, direction, LOW_CONTRAST, null);
        final double baseLightness = ColorMath2.lightness(targets[index]);
        for (int attempt = 1; attempt <= MAX_STEPS; ++attempt)
        {
            // Stops early only on exact equality with the search result; otherwise the loop runs
            // until the step limit or the first invalid palette.
            if (swatches[index].equals(target))
            {
                break;
            }
            // Each attempt moves lightness 0.001 from the baseline, clamped to 0..1, so 100 steps
            // reach at most 0.1. For example, baseline 0.40 with direction -1 gives 0.395 at
            // attempt 5.
            final double lightness = Math.clamp(baseLightness + direction * attempt / 1000.0, 0.0, 1.0);
            final ArgbColor candidate = ColorMath2.withLightness(targets[index], lightness);
            final ArgbColor previous = swatches[index];
            swatches[index] = candidate;
            if (!ColorContrastChecker.isValidPalette(swatches, targets))
            {
                // The last accepted value is restored, so the slot never keeps a candidate that
                // broke the palette.
                swatches[index] = previous;
                break;
            }
        }
    }

    /**
     * Moves the error tone until it is far enough from the warning tone
     *
     * @param swatches the live tone slots, updated in place
     * @param targets the unchanged palette baselines
     * @param surfaces the surface colors it must stay readable against
     * @param direction the polarity-oriented lightness step
     */
    private static void tuneLastPair(final ArgbColor[] swatches, final ArgbColor[] targets, final ArgbColor[] surfaces, final int direction)
    {
        swatches[2] = ContrastSearch.searchColor(targets[2], surfaces, direction, LOW_CONTRAST, null);
        final ArgbColor target = targets[3];
        // The starting lightness comes from the already nudged error swatch, while candidates take
        // the other color properties from the baseline error color.
        final double baseLightness = ColorMath2.lightness(swatches[3]);
        // Up to 1000 steps of 0.001 lets the error tone cover the whole lightness range.
        for (int attempt = 1; attempt <= 1000; ++attempt)
        {
            if (ColorContrastChecker.meetsDistance(swatches[3], swatches[2], MIN_DISTANCE))
            {
                break;
            }
            final double lightness = Math.clamp(baseLightness + direction * attempt / 1000.0, 0.0, 1.0);
            final ArgbColor candidate = ColorMath2.withLightness(target, lightness);
            final ArgbColor previous = swatches[3];
            swatches[3] = candidate;
            // Only the error slot's spacing from the others is rechecked here, not the luminance
            // order.
            if (!ColorContrastChecker.isSpacedFrom(swatches, 3))
            {
                swatches[3] = previous;
                break;
            }
        }
    }

    /**
     * Writes a tone and its readable text role
     *
     * @param builder the theme builder
     * @param key the tone role receiving the swatch
     * @param textKey the text role receiving the readable text color
     * @param target the unchanged palette baseline
     * @param swatch the derived tone
     * @param surfaces the surface colors the text must read against
     * @param direction the polarity-oriented lightness step
     */
    private static void putPair(final ThemeBuilder builder, final ThemeKey<ArgbColor> key, final ThemeKey<ArgbColor> textKey,
            final ArgbColor target, final ArgbColor swatch, final ArgbColor[] surfaces, final int direction)
    {
        builder.put(key, swatch);
        // The text searches from the baseline color at ratio 4.5, with the derived tone passed as
        // an extra reference.
        builder.put(textKey, ContrastSearch.searchColor(target, surfaces, direction, 4.5, swatch));
    }
}
