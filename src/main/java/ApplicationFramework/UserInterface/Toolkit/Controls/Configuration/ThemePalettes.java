package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorScheme;

/**
 * The base {@code int} RGB colour tables of the built-in palettes.
 *
 * <p>Each palette is built from twelve base colours into a {@link Swatch}; the {@code shade} role is the
 * only derived colour, computed from the base colour in {@link #shadeOf}. Colours are lifted to opaque
 * {@link ArgbColor}s via {@link #toColour}.
 */
final class ThemePalettes {

    /**
     * Each table gives the twelve createSwatch arguments in order: base, alternate, contour,
     * relief, aurora, windows, accent, hover, pressed, text, muted, outline. Moving a value
     * changes the role it fills.
     */
    static final Swatch darkStandard = createSwatch(2630945, 2630945, 7232056, 14077630, 9866880, 9866880, 7232056, 1577999, 7232056, 9595954, 9124924, 3222823);
    static final Swatch lightStandard = createSwatch(15789801, 16118247, 9596986, 3024926, 7893088, 7893088, 9596986, 13814200, 9596986, 9595954, 15023693, 15591645);

    static final Swatch darkContour = createSwatch(2238265, 2238265, 4347544, 13949158, 9212586, 9212586, 4347544, 2896460, 4347544, 5270218, 9124924, 2830661);
    static final Swatch darkRelief = createSwatch(1711651, 1711651, 2249826, 10922672, 9081500, 9081500, 2249826, 2633012, 2249826, 25204, 9124924, 2304046);
    static final Swatch darkAurora = createSwatch(1975843, 1975843, 6971448, 14868688, 9344644, 9344644, 6971448, 1583135, 6971448, 9335344, 9124924, 2567980);
    static final Swatch darkWindows = createSwatch(2564639, 2564639, 7754814, 15259850, 10390140, 10390140, 7754814, 2233873, 7754814, 10379322, 9124924, 3156776);
    static final Swatch darkGnome = createSwatch(1777445, 1777445, 5401234, 13028048, 8949400, 8949400, 5401234, 1382429, 5401234, 4224196, 9124924, 2237997);
    static final Swatch lightGnome = createSwatch(1777445, 1777445, 7758908, 13028048, 8949400, 8949400, 7758908, 1382429, 7758908, 9860148, 9124924, 2237997);

    static final Swatch darkGraphiteBrass = createSwatch(14869994, 14869994, 6321821, 2896444, 7239298, 7239298, 6321821, 13159893, 6321821, 5934290, 9124924, 14409444).withAccent(4224196);
    static final Swatch lightGraphiteBrass = createSwatch(14869994, 14869994, 8876873, 2896444, 7239298, 7239298, 8876873, 13159893, 8876873, 9861180, 9124924, 14409444).withAccent(9860148);
    static final Swatch darkObsidian = createSwatch(790034, 790034, 5402254, 13555432, 8818856, 8818856, 5402254, 3423836, 5402254, 6850220, 9124924, 1580331);
    static final Swatch darkClubGreen = createSwatch(988194, 988194, 5012656, 13424364, 8687788, 8687788, 5012656, 3161184, 5012656, 5805264, 9124924, 1449005);
    static final Swatch darkWalnut = createSwatch(923163, 923163, 3702378, 13425374, 8557718, 8557718, 3702378, 2638408, 3702378, 3709046, 9124924, 1318437);
    static final Swatch darkPolaris = createSwatch(1380897, 1380897, 9328266, 14077672, 9471656, 9471656, 9328266, 4207710, 9328266, 11033760, 9124924, 1906989);


    static final Swatch lightBorealis = createSwatch(15462391, 15462391, 6321814, 2633794, 7108236, 7108236, 6321814, 13029088, 6321814, 2524318, 9124924, 14870514).withAccent(4747420);
    static final Swatch lightAustralis = createSwatch(15331064, 15331064, 5798045, 2502208, 6976652, 6976652, 5798045, 12897760, 5798045, 3701950, 9124924, 14739186).withAccent(3438780);
    static final Swatch lightWindowsAccent = createSwatch(15266028, 15266028, 4031086, 2371628, 6846064, 6846064, 4031086, 12898506, 4031086, 2527854, 9124924, 14674148).withAccent(2264168);
    static final Swatch lightMacOs = createSwatch(15789045, 15789045, 9856147, 3156028, 7761032, 7761032, 9856147, 13682398, 9856147, 10245786, 9124924, 15262448).withAccent(9851030);


    /** Shade factor (82%) used by {@link #shadeOf} for a dark base colour. */
    private static final int darkShadeFactor = 82;
    /** Shade factor (95%) used by {@link #shadeOf} for a light base colour: the shade is only slightly
     * darker than the surface. */
    private static final int lightShadeFactor = 95;

    private ThemePalettes() {
    }

    /**
     * Builds a {@link Swatch} from the full table of base {@code int} RGB colours. The {@code shade} role is
     * derived from {@code base}; {@code surfaceAlt} is the {@code alternate} surface; {@code tintText} is the
     * {@code muted} text tone; the swatch also carries the {@code outline} colour and the text colour.
     */
    private static Swatch createSwatch(int base, int alternate, int contour, int relief, int aurora, int windows,
                                       int accent, int hover, int pressed, int text, int muted, int outline) {
        final ArgbColor surface = toColour(base);
        final ArgbColor surfaceAlt = toColour(alternate);
        final ArgbColor contourColour = toColour(contour);
        final ArgbColor reliefColour = toColour(relief);
        final ArgbColor auroraColour = toColour(aurora);
        final ArgbColor windowsColour = toColour(windows);
        final ArgbColor highAccent = toColour(accent);
        final ArgbColor lowAccent = toColour(hover);
        final ArgbColor lightAccent = toColour(pressed);
        final ArgbColor textColour = toColour(text);
        final ArgbColor tintText = toColour(muted);
        final ArgbColor shade = shadeOf(base);
        // Arguments are positional: shade sits between windowsColour and highAccent, so adding a role
        // here shifts every later one. textColour is passed both to the scheme and to the Swatch, while
        // outline goes only to the Swatch.
        final ColorScheme swatchScheme = new ColorScheme(surface, surfaceAlt, contourColour, reliefColour, auroraColour, windowsColour, shade, highAccent,
                lowAccent, lightAccent, textColour, tintText);
        final ArgbColor outlineColour = toColour(outline);
        return new Swatch(swatchScheme, outlineColour, textColour);
    }

    /**
     * Derives the shade role from a base colour by scaling each of its RGB channels darker, branching on
     * whether the source tone is dark or light: a dark source is scaled to {@value #darkShadeFactor}%, a
     * light source only to {@value #lightShadeFactor}%. The tone is inspected through
     * {@link ColorMath2#isDark}.
     */
    private static ArgbColor shadeOf(int base) {
        // Masking each channel with 0xFF keeps it in 0..255, so bits above 24 in base do not leak
        // into red.
        final int red = (base >> 16) & 0xFF;
        final int green = (base >> 8) & 0xFF;
        final int blue = base & 0xFF;
        final boolean dark = ColorMath2.isDark(toColour(base));
        // Both factors are compile-time constants, so they are already set when the swatch fields
        // above call this during class initialisation. A non-constant factor would read zero here
        // and turn every shade black.
        final int factor = dark ? darkShadeFactor : lightShadeFactor;
        return toColour((scaleChannel(red, factor) << 16) | (scaleChannel(green, factor) << 8) | scaleChannel(blue, factor));
    }

    /** Scales a channel by a percentage, rounded to the nearest integer. */
    private static int scaleChannel(int channel, int factor) {
        // Adding 50 before the integer divide rounds to nearest: 200 at 82 gives 16450 / 100 =
        // 164, and 10 at 82 gives 870 / 100 = 8. With factors up to 100, a result never exceeds
        // the channel, so the shifts at the caller cannot overlap.
        return (channel * factor + 50) / 100;
    }

    /** Lifts a base {@code int} RGB into a fully opaque {@link ArgbColor}. */
    static ArgbColor toColour(int baseRgb) {
        // The OR sets bits 24 to 31 whatever baseRgb holds there, so the alpha is always 0xFF and
        // any higher input bits are discarded.
        return new ArgbColor(0xFF000000 | baseRgb);
    }
}
