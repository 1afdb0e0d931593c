package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import ApplicationFramework.UserInterface.Toolkit.Core.ColorGroup;
import ApplicationFramework.UserInterface.Toolkit.Core.ColorScheme;
import ApplicationFramework.UserInterface.Toolkit.Core.ContrastConfig;
import ApplicationFramework.UserInterface.Toolkit.Core.FontSet;
import ApplicationFramework.UserInterface.Toolkit.Core.FontSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.ImageEffect;
import ApplicationFramework.UserInterface.Toolkit.Core.ShadeMode;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferencesBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.TransitionEffect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Maps KDE Plasma's {@code kdeglobals}, read through the settings portal, onto
 * the colour scheme, the fonts and the animation factor of a
 * {@link SystemPreferencesBuilder}.
 *
 * <p>
 * What the portal does not give falls back to KColorScheme's or Plasma's own
 * defaults, and the description handed to the builder names every such gap.
 * </p>
 */
final class GnomeColourSchemeApplier {

    // The kdeglobals groups read here
    static final String GENERAL_GROUP = "General";
    static final String KDE_GROUP = "KDE";

    // General group keys
    static final String COLOR_SCHEME_KEY = "ColorScheme";
    static final String ACCENT_COLOR_KEY = "AccentColor";

    // KDE group keys
    static final String ANIMATION_FACTOR_KEY = "AnimationDurationFactor";
    static final String CONTRAST_KEY = "contrast";
    static final String FRAME_CONTRAST_KEY = "frameContrast";

    // The colour set groups and the two colour effect groups
    static final String VIEW_COLORS_GROUP = "Colors:View";
    static final String WINDOW_COLORS_GROUP = "Colors:Window";
    static final String BUTTON_COLORS_GROUP = "Colors:Button";
    static final String SELECTION_COLORS_GROUP = "Colors:Selection";
    static final String TOOLTIP_COLORS_GROUP = "Colors:Tooltip";
    static final String COMPLEMENTARY_COLORS_GROUP = "Colors:Complementary";
    static final String HEADER_COLORS_GROUP = "Colors:Header";
    static final String INACTIVE_EFFECTS_GROUP = "ColorEffects:Inactive";
    static final String DISABLED_EFFECTS_GROUP = "ColorEffects:Disabled";

    static final String SOURCE_DESCRIPTION =
            "KDE Plasma's kdeglobals from the settings portal";

    // The twelve roles of a colour set, in the order the palettes below and
    // ColorGroup's constructor use
    static final List<String> ROLE_NAMES = List.of(
            "BackgroundNormal",
            "BackgroundAlternate",
            "ForegroundNormal",
            "ForegroundInactive",
            "ForegroundActive",
            "ForegroundLink",
            "ForegroundVisited",
            "ForegroundNegative",
            "ForegroundNeutral",
            "ForegroundPositive",
            "DecorationFocus",
            "DecorationHover");

    private static final int RGB_COMPONENT_COUNT = 3;

    private static final int RGBA_COMPONENT_COUNT = 4;

    // The General group's font keys
    static final String FONT_KEY = "font";
    static final String FIXED_FONT_KEY = "fixed";
    static final String SMALLEST_READABLE_FONT_KEY = "smallestReadableFont";
    static final String TOOLBAR_FONT_KEY = "toolBarFont";
    static final String MENU_FONT_KEY = "menuFont";

    // Plasma's default fonts
    static final String NOTO_SANS_FAMILY = "Noto Sans";
    static final String HACK_FONT_FAMILY = "Hack";
    static final double DEFAULT_FONT_SIZE = 10.0;
    static final double SMALL_FONT_SIZE = 8.0;

    // KColorScheme's defaults for the KDE group: contrast is stored in tenths
    static final int DEFAULT_CONTRAST = 7;
    static final double DEFAULT_FRAME_CONTRAST = 0.2;

    /** Scales the stored contrast, kept in tenths. */
    private static final double CONTRAST_SCALE = 0.1;

    private static final int MAX_CHANNEL_VALUE = 255;

    /** The radix of a {@code #}-prefixed colour's digits. */
    private static final int HEX_RADIX = 16;

    /** The default intensity effect index of an effect group read with {@code defaultOn}. */
    private static final int INTENSITY_EFFECT_ON_INDEX = 2;
    private static final int FONT_LIST_SIZE_A = 10;
    private static final int FONT_LIST_SIZE_B = 11;
    private static final int FONT_LIST_INDEX_A = 16;
    private static final int FONT_LIST_INDEX_B = 17;
    private static final int FONT_PIXEL_SIZE_FIELD = 2;
    private static final int FONT_WEIGHT_FIELD = 4;
    private static final int FONT_ITALIC_FIELD = 5;
    private static final int FONT_FIELD_FULL_COUNT = 10;
    private static final int FONT_WEIGHT_DIRECT_COUNT = 16;

    /**
     * Stored font weights on the old scale; a weight snaps to the entry of
     * {@link #FONT_WEIGHTS} at the position of the nearest threshold.
     */
    private static final int[] WEIGHT_THRESHOLDS = {0, 12, 25, 50, 57, 63, 75, 81, 87};

    /**
     * This array must hold as many entries as WEIGHT_THRESHOLDS, because nearestWeight indexes it
     * by a threshold's position.
     */
    private static final int[] FONT_WEIGHTS = {100, 200, 300, 400, 500, 600, 700, 800, 900};

    // The default roles of each colour set, three RGB components per role in
    // ROLE_NAMES order, used for every role the portal does not give
    private static final int[] VIEW_PALETTE = {
        0xFF, 0xFF, 0xFF, 0xF7, 0xF7, 0xF7, 0x23, 0x26, 0x29,
        0x70, 0x7D, 0x8A, 0x3D, 0xAE, 0xE9, 0x29, 0x80, 0xB9,
        0x9B, 0x59, 0xB6, 0xDA, 0x44, 0x53, 0xF6, 0x74, 0x00,
        0x27, 0xAE, 0x60, 0x3D, 0xAE, 0xE9, 0x93, 0xCE, 0xE9 };
    private static final int[] WINDOW_PALETTE = {
        0xEF, 0xF0, 0xF1, 0xE3, 0xE5, 0xE7, 0x23, 0x26, 0x29,
        0x70, 0x7D, 0x8A, 0x3D, 0xAE, 0xE9, 0x29, 0x80, 0xB9,
        0x9B, 0x59, 0xB6, 0xDA, 0x44, 0x53, 0xF6, 0x74, 0x00,
        0x27, 0xAE, 0x60, 0x3D, 0xAE, 0xE9, 0x93, 0xCE, 0xE9 };
    private static final int[] BUTTON_PALETTE = {
        0xFC, 0xFC, 0xFC, 0xA3, 0xD4, 0xFA, 0x23, 0x26, 0x29,
        0x70, 0x7D, 0x8A, 0x3D, 0xAE, 0xE9, 0x29, 0x80, 0xB9,
        0x9B, 0x59, 0xB6, 0xDA, 0x44, 0x53, 0xF6, 0x74, 0x00,
        0x27, 0xAE, 0x60, 0x3D, 0xAE, 0xE9, 0x93, 0xCE, 0xE9 };
    private static final int[] SELECTION_PALETTE = {
        0x3D, 0xAE, 0xE9, 0xA3, 0xD4, 0xFA, 0xFF, 0xFF, 0xFF,
        0x70, 0x7D, 0x8A, 0xFF, 0xFF, 0xFF, 0xFD, 0xBC, 0x4B,
        0x9B, 0x59, 0xB6, 0xB0, 0x37, 0x45, 0xC6, 0x5C, 0x00,
        0x17, 0x68, 0x39, 0x3D, 0xAE, 0xE9, 0x93, 0xCE, 0xE9 };
    private static final int[] TOOLTIP_PALETTE = {
        0xF7, 0xF7, 0xF7, 0xEF, 0xF0, 0xF1, 0x23, 0x26, 0x29,
        0x70, 0x7D, 0x8A, 0x3D, 0xAE, 0xE9, 0x29, 0x80, 0xB9,
        0x9B, 0x59, 0xB6, 0xDA, 0x44, 0x53, 0xF6, 0x74, 0x00,
        0x27, 0xAE, 0x60, 0x3D, 0xAE, 0xE9, 0x93, 0xCE, 0xE9 };
    private static final int[] COMPLEMENTARY_PALETTE = {
        0x2A, 0x2E, 0x32, 0x1B, 0x1E, 0x20, 0xFC, 0xFC, 0xFC,
        0xA1, 0xA9, 0xB1, 0x3D, 0xAE, 0xE9, 0x1D, 0x99, 0xF3,
        0x9B, 0x59, 0xB6, 0xDA, 0x44, 0x53, 0xF6, 0x74, 0x00,
        0x27, 0xAE, 0x60, 0x3D, 0xAE, 0xE9, 0x93, 0xCE, 0xE9 };
    private static final int[] HEADER_PALETTE = {
        0xDE, 0xE0, 0xE2, 0xEF, 0xF0, 0xF1, 0x23, 0x26, 0x29,
        0x70, 0x7D, 0x8A, 0x3D, 0xAE, 0xE9, 0x29, 0x80, 0xB9,
        0x9B, 0x59, 0xB6, 0xDA, 0x44, 0x53, 0xF6, 0x74, 0x00,
        0x27, 0xAE, 0x60, 0x3D, 0xAE, 0xE9, 0x93, 0xCE, 0xE9 };

    // The default tints of the disabled and inactive colour effects
    private static final ArgbColor DISABLED_TINT =
            ArgbColor.ofRgb(0x38, 0x38, 0x38);
    private static final ArgbColor INACTIVE_TINT =
            ArgbColor.ofRgb(0x70, 0x6F, 0x6E);
    private static final ArgbColor TRANSPARENT_BLACK = ArgbColor.ofArgb(0, 0, 0, 0);

    // The effect kinds, picked by their stored index
    private static final List<ShadeMode> INTENSITY_EFFECTS = ShadeMode.asList();
    private static final List<ImageEffect> COLOR_EFFECTS = ImageEffect.asList();
    private static final List<TransitionEffect> CONTRAST_EFFECTS = TransitionEffect.asList();

    private GnomeColourSchemeApplier() {
        // No instances
    }

    /**
     * Maps the read {@code kdeglobals} into the colour scheme, the fonts and
     * the animation factor of {@code builder}, or marks all three unread with
     * the reading's reason when nothing could be read.
     *
     * @param builder The builder the readings land on
     * @param scheme The read contents
     */
    static void apply(SystemPreferencesBuilder builder, GnomeColourScheme scheme) {
        // All three preferences get the same reason, and none of the appliers below runs on an
        // empty reading.
        if (!scheme.isLoaded()) {
            String reason = scheme.getReason();
            builder.setColourSchemeUnread(reason);
            builder.setFontsUnread(reason);
            builder.setAnimationFactorUnread(reason);

            return;
        }

        applyColors(builder, scheme);
        applyFonts(builder, scheme);
        applyAnimation(builder, scheme);
    }

    // -------------------------------------------------------------------------
    // Colour scheme
    // -------------------------------------------------------------------------

    private static void applyColors(SystemPreferencesBuilder builder, GnomeColourScheme scheme) {
        Optional<String> colourSchemeName = scheme.findValue(GENERAL_GROUP, COLOR_SCHEME_KEY);
        // This collects, in reading order, each group absent from the portal. A present group with
        // some roles missing is not listed.
        List<String> backedBy = new ArrayList<>();

        ColorGroup view = readPalette(scheme, VIEW_COLORS_GROUP, VIEW_PALETTE, backedBy);
        ColorGroup window = readPalette(scheme, WINDOW_COLORS_GROUP, WINDOW_PALETTE, backedBy);
        ColorGroup button = readPalette(scheme, BUTTON_COLORS_GROUP, BUTTON_PALETTE, backedBy);
        ColorGroup selection = readPalette(scheme, SELECTION_COLORS_GROUP, SELECTION_PALETTE, backedBy);
        ColorGroup tooltip = readPalette(scheme, TOOLTIP_COLORS_GROUP, TOOLTIP_PALETTE, backedBy);
        ColorGroup complementary =
                readPalette(scheme, COMPLEMENTARY_COLORS_GROUP, COMPLEMENTARY_PALETTE, backedBy);

        // A header role the portal does not give falls back to the window
        // set's, and only then to the header's own defaults
        ColorGroup header = createColorSet(readRoles(
                scheme,
                HEADER_COLORS_GROUP,
                readRoles(scheme, WINDOW_COLORS_GROUP, toColorArray(HEADER_PALETTE))));
        // Only the header group's own absence is listed, even when its roles came from the window
        // set.
        if (!scheme.hasGroup(HEADER_COLORS_GROUP)) {
            backedBy.add(HEADER_COLORS_GROUP);
        }

        ContrastConfig inactive = readColorEffects(
                scheme, INACTIVE_EFFECTS_GROUP, false, INACTIVE_TINT, backedBy);
        ContrastConfig disabled = readColorEffects(
                scheme, DISABLED_EFFECTS_GROUP, true, DISABLED_TINT, backedBy);

        // ChangeSelectionColor defaults to whether the inactive effects are enabled
        boolean changeSelectionColor = readBool(
                scheme,
                INACTIVE_EFFECTS_GROUP,
                "ChangeSelectionColor",
                readBool(scheme, INACTIVE_EFFECTS_GROUP, "Enable", true));

        // A stored 7 gives 0.7. A non-integer such as 7.5 is refused by parseIntOr and yields the
        // default 7. Unlike the frame contrast, this result is not clamped.
        double contrast = CONTRAST_SCALE * readInt(scheme, KDE_GROUP, CONTRAST_KEY, DEFAULT_CONTRAST);
        // The value is clamped into 0 to 1, so 1.5 reads as 1 and -0.2 as 0.
        double frameContrast =
                Math.clamp(readDouble(scheme, KDE_GROUP, FRAME_CONTRAST_KEY, DEFAULT_FRAME_CONTRAST), 0, 1);

        Optional<ArgbColor> accentColour = readAccentColor(scheme);

        ColorScheme colourScheme = new ColorScheme(
                colourSchemeName,
                view,
                window,
                button,
                selection,
                tooltip,
                complementary,
                header,
                inactive,
                disabled,
                changeSelectionColor,
                contrast,
                frameContrast,
                accentColour);

        String reading = SOURCE_DESCRIPTION;
        // For example, with no Colors:Header and no ColorEffects:Inactive group, the description
        // ends "KColorScheme's own defaults where it gives no Colors:Header,
        // ColorEffects:Inactive".
        if (!backedBy.isEmpty()) {
            reading = reading + ", KColorScheme's own defaults where it gives no "
                    + String.join(", ", backedBy);
        }

        builder.setColourScheme(colourScheme, reading);
    }

    /**
     * Reads Plasma's {@code General\AccentColor}: {@link Optional#empty} when
     * the key is absent or the colour's alpha is zero, which includes a value
     * that fails to parse.
     */
    private static Optional<ArgbColor> readAccentColor(GnomeColourScheme scheme) {
        Optional<String> accent = scheme.findValue(GENERAL_GROUP, ACCENT_COLOR_KEY);
        if (accent.isEmpty()) {
            return Optional.empty();
        } else {
            // The transparent fallback turns a parse failure into alpha zero, so the single check
            // below covers both cases.
            ArgbColor colour = parseColor(accent.get(), TRANSPARENT_BLACK);
            if (colour.getAlphaByte() == 0) {
                return Optional.empty();
            }

            return Optional.of(colour);
        }
    }

    /**
     * Reads a colour set: each role out of {@code group}, the matching entry
     * of {@code palette} where the group does not give it.
     *
     * @param backedBy Appended with {@code group} when the portal does not give it
     */
    private static ColorGroup readPalette(GnomeColourScheme scheme,
            String group,
            int[] palette,
            List<String> backedBy) {
        if (!scheme.hasGroup(group)) {
            backedBy.add(group);
        }

        return createColorSet(readRoles(scheme, group, toColorArray(palette)));
    }

    /**
     * roles needs at least twelve entries.
     */
    private static ColorGroup createColorSet(ArgbColor[] roles) {
        return new ColorGroup(
                roles[0], roles[1], roles[2], roles[3], roles[4], roles[5],
                roles[6], roles[7], roles[8], roles[9], roles[10], roles[11]);
    }

    /** Each role of {@link #ROLE_NAMES} out of {@code group}, the matching {@code fallbacks} entry otherwise. */
    private static ArgbColor[] readRoles(GnomeColourScheme scheme,
            String group,
            ArgbColor[] fallbacks) {
        // fallbacks must hold at least twelve entries, one per role in ROLE_NAMES order.
        ArgbColor[] roles = new ArgbColor[ROLE_NAMES.size()];

        for (int i = 0; i < roles.length; ++i) {
            roles[i] = readColor(scheme, group, ROLE_NAMES.get(i), fallbacks[i]);
        }

        return roles;
    }

    /**
     * Each palette needs 36 components, three per role, for readRoles to find twelve fallbacks.
     * Components past the last whole triple are dropped.
     */
    private static ArgbColor[] toColorArray(int[] rgb) {
        ArgbColor[] result = new ArgbColor[rgb.length / RGB_COMPONENT_COUNT];
        for (int i = 0; i < result.length; ++i) {
            int j = i * RGB_COMPONENT_COUNT;
            result[i] = ArgbColor.ofRgb(rgb[j], rgb[j + 1], rgb[j + 2]);
        }

        return result;
    }

    /**
     * Reads one colour effect group, every absent key taking the default of
     * the chosen shape.
     *
     * @param defaultOn Selects the defaults: {@code true} for the disabled
     *            effects' shape, {@code false} for the inactive effects'
     * @param tint The colour used when the group names a colour effect but no
     *            {@code Color} of its own
     *
     * @return {@link ContrastConfig#DISABLED} when the group's {@code Enable}
     *         reads off, the read effect otherwise
     */
    private static ContrastConfig readColorEffects(GnomeColourScheme scheme,
            String group,
            boolean defaultOn,
            ArgbColor tint,
            List<String> backedBy) {
        if (!scheme.hasGroup(group)) {
            backedBy.add(group);
        }

        // defaultOn is also Enable's default, so an absent disabled group still yields an enabled
        // effect, while an absent inactive group yields DISABLED. The group is listed in backedBy
        // either way.
        if (!readBool(scheme, group, "Enable", defaultOn)) {
            return ContrastConfig.DISABLED;
        } else {
            // A non-integer index keeps its default, and an integer outside the effect list picks
            // that list's first entry through pickByIndex.
            int intensityEffectIndex = readInt(
                    scheme,
                    group,
                    "IntensityEffect",
                    defaultOn ? INTENSITY_EFFECT_ON_INDEX : 0);
            int colorEffectIndex = readInt(scheme, group, "ColorEffect", defaultOn ? 0 : 1);
            int contrastEffectIndex = readInt(
                    scheme,
                    group,
                    "ContrastEffect",
                    defaultOn ? 1 : 2);

            double intensityAmount = readDouble(scheme, group, "IntensityAmount", defaultOn ? 0.1 : 0);
            double colorAmount = readDouble(scheme, group, "ColorAmount", defaultOn ? 0 : -0.9);
            double contrastAmount = readDouble(scheme, group, "ContrastAmount", defaultOn ? 0.65 : 0.25);

            ShadeMode shadeMode =
                    pickByIndex(INTENSITY_EFFECTS, intensityEffectIndex);
            ImageEffect imageEffect = pickByIndex(COLOR_EFFECTS, colorEffectIndex);
            TransitionEffect transitionEffect = pickByIndex(CONTRAST_EFFECTS, contrastEffectIndex);
            // Without a colour effect the group's Color is not read
            ArgbColor colour = imageEffect == ImageEffect.NONE
                    ? ContrastConfig.NO_COLOR
                    : readColor(scheme, group, "Color", tint);

            return new ContrastConfig(
                    transitionEffect,
                    contrastAmount,
                    shadeMode,
                    intensityAmount,
                    imageEffect,
                    colorAmount,
                    colour);
        }
    }

    /** The entry at {@code index}, the first entry when the index is out of range. */
    private static <T> T pickByIndex(List<T> list, int index) {
        // The list must not be empty, since an out-of-range index reads entry 0. Index -1 and
        // index 7 on a three-entry list both give entry 0.
        if (index >= 0 && index < list.size()) {
            return list.get(index);
        } else {
            return list.get(0);
        }
    }

    // -------------------------------------------------------------------------
    // Fonts
    // -------------------------------------------------------------------------

    private static void applyFonts(SystemPreferencesBuilder builder, GnomeColourScheme scheme) {
        List<String> backedBy = new ArrayList<>();

        // The toolbar and menu fonts fall back to the same default as the general font, not to the
        // general font as read.
        FontSpec sansFallback = FontSpec.of(NOTO_SANS_FAMILY, DEFAULT_FONT_SIZE);
        FontSpec fixedFallback = FontSpec.of(HACK_FONT_FAMILY, DEFAULT_FONT_SIZE);
        FontSpec smallestFallback = FontSpec.of(NOTO_SANS_FAMILY, SMALL_FONT_SIZE);

        FontSpec general = readFont(scheme, FONT_KEY, sansFallback, backedBy);
        FontSpec fixedWidth = readFont(scheme, FIXED_FONT_KEY, fixedFallback, backedBy);
        FontSpec smallestReadable = readFont(
                scheme,
                SMALLEST_READABLE_FONT_KEY,
                smallestFallback,
                backedBy);
        FontSpec toolbar = readFont(scheme, TOOLBAR_FONT_KEY, sansFallback, backedBy);
        FontSpec menu = readFont(scheme, MENU_FONT_KEY, sansFallback, backedBy);

        FontSet fonts = new FontSet(general, fixedWidth, smallestReadable, toolbar, menu);

        String reading = SOURCE_DESCRIPTION;
        if (!backedBy.isEmpty()) {
            reading = reading + ", Plasma's own defaults where it gives no " + String.join(", ", backedBy);
        }

        builder.setFonts(fonts, reading);
    }

    /**
     * Reads one font from the General group: {@code fallback} when the key is
     * absent, empty or refused by {@link #parseFont}, each such case recorded
     * in {@code backedBy}.
     */
    private static FontSpec readFont(GnomeColourScheme scheme,
            String key,
            FontSpec fallback,
            List<String> backedBy) {
        Optional<String> value = scheme.findValue(GENERAL_GROUP, key);
        // An empty value counts as absent and is listed by its key alone. A refused one is listed
        // with its text, for example toolBarFont ("Noto Sans,10,5", which Qt would refuse).
        if (value.isEmpty() || value.get().isEmpty()) {
            backedBy.add(key);

            return fallback;
        } else {
            String word = value.get();
            Optional<FontSpec> font = parseFont(word, fallback);
            if (font.isEmpty()) {
                backedBy.add(key + " (\"" + word + "\", which Qt would refuse)");

                return fallback;
            }

            return font.get();
        }
    }

    /**
     * Parses a comma-separated Qt font description over {@code fallback}.
     * Returns empty for a description of three to nine fields or with an
     * empty family; a description of ten or more fields also sets the pixel
     * size, weight, italic and style name.
     */
    static Optional<FontSpec> parseFont(String value,
            FontSpec fallback) {
        List<String> fields = splitList(value.strip());
        int count = fields.size();

        // Qt's description has one or two fields, or ten or more; three to nine fields are
        // refused. splitList always yields at least one field, so fields.get(0) always exists, and
        // an empty value fails on its empty family.
        boolean bounded = count > 2 && count < FONT_FIELD_FULL_COUNT;
        String family = fields.get(0);

        if (bounded || family.isEmpty()) {
            return Optional.empty();
        } else {
            double pointSize = fallback.size();
            boolean pixels = fallback.pixels();
            int weight = fallback.weight();
            boolean italic = fallback.italic();
            Optional<String> style = fallback.styleName();

            // A positive point size replaces the fallback's size
            if (count > 1) {
                // An unparsable or non-positive size keeps both the fallback's size and its pixel
                // flag. A one- or two-field description such as "Noto Sans,11" stops after this
                // step, and everything else comes from the fallback.
                double parsed = parseDoubleOr(fields.get(1), 0);
                if (parsed > 0) {
                    pointSize = parsed;
                    pixels = false;
                }
            }

            if (count >= FONT_FIELD_FULL_COUNT) {
                // A positive pixel size overrides the point size
                int pixelSize = parseIntOr(fields.get(2), 0);
                // A non-positive pixel size leaves the size from field 1. For example,
                // "Hack,-1,12,..." ends as 12 pixels, because the -1 point size was already
                // ignored above.
                if (pixelSize > 0) {
                    pointSize = pixelSize;
                    pixels = true;
                }

                // Field 4 is the weight. A description of sixteen or more fields stores it
                // directly on the 1 to 1000 scale, and a shorter one stores it on the old scale.
                // For example, "Noto Sans,10,-1,5,50,0,0,0,0,0" gives 400. An unparsable weight
                // reads as 0: that keeps the fallback's weight on the direct scale but snaps to
                // 100 on the old one.
                int storedWeight = parseIntOr(fields.get(4), 0);
                // Shorter descriptions store the weight on the old scale
                int newWeight = count >= FONT_LIST_INDEX_A
                        ? storedWeight
                        : nearestWeight(storedWeight);
                if (newWeight >= 1 && newWeight <= 1000) {
                    weight = newWeight;
                }

                // Any non-zero integer means italic. An unparsable field reads as 0 and clears the
                // fallback's italic.
                italic = parseIntOr(fields.get(5), 0) != 0;

                // The style name sits at index 10 of an eleven-field
                // description and at index 16 of a longer one
                style = Optional.empty();
                // Counts of 10 and of 12 to 16 carry no style name, so the style stays empty even
                // when the fallback has one. A count of exactly 16 still reads its weight on the
                // direct scale.
                int styleIndex = count == FONT_LIST_SIZE_B
                        ? FONT_LIST_SIZE_A
                        : (count >= FONT_LIST_INDEX_B ? FONT_LIST_INDEX_A : -1);
                if (styleIndex >= 0) {
                    String styleField = fields.get(styleIndex);
                    if (!styleField.isEmpty()) {
                        style = Optional.of(styleField);
                    }
                }
            }

            return Optional.of(new FontSpec(family, pointSize, pixels, weight, italic, style));
        }
    }

    /**
     * The entry of {@link #FONT_WEIGHTS} whose threshold is nearest to
     * {@code weight}, the first of two equally near ones.
     */
    static int nearestWeight(int weight) {
        // Only a strictly nearer threshold replaces the best, so a tie keeps the lighter weight.
        // For example, 60 is 3 from both 57 and 63 and gives 500, not 600. Any weight up to 6
        // gives 100, and any from 85 up gives 900.
        int best = 0;

        for (int i = 1; i < WEIGHT_THRESHOLDS.length; ++i) {
            if (Math.abs(WEIGHT_THRESHOLDS[i] - weight) < Math.abs(WEIGHT_THRESHOLDS[best] - weight)) {
                best = i;
            }
        }

        return FONT_WEIGHTS[best];
    }

    // -------------------------------------------------------------------------
    // Animation
    // -------------------------------------------------------------------------

    private static void applyAnimation(SystemPreferencesBuilder builder, GnomeColourScheme scheme) {
        Optional<String> factor = scheme.findValue(KDE_GROUP, ANIMATION_FACTOR_KEY);
        if (factor.isEmpty()) {
            builder.setAnimationFactor(1.0, SOURCE_DESCRIPTION + ", "
                    + "Plasma's default as it gives no KDE " + ANIMATION_FACTOR_KEY);
        } else {
            String word = factor.get();
            String reading = SOURCE_DESCRIPTION + "'s KDE " + ANIMATION_FACTOR_KEY;

            // NaN can only mean refused text here, because parseDoubleOr never lets the word NaN
            // through.
            double value = parseDoubleOr(word, Double.NaN);
            if (Double.isNaN(value)) {
                builder.setAnimationFactor(1.0, reading + ", Plasma's default as \"" + word
                        + "\" is no number");
            } else if (value < 0 || Double.isInfinite(value)) {
                // Only an overflow such as 1e999 reaches infinity here. Zero passes as a factor.
                builder.setAnimationFactorUnread(reading + " is " + word + ", which is no animation speed");
            } else {
                builder.setAnimationFactor(value, reading);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Value parsing
    // -------------------------------------------------------------------------

    /** The colour at {@code key} of {@code group}, {@code fallback} when absent or unparsable. */
    private static ArgbColor readColor(GnomeColourScheme scheme,
            String group,
            String key,
            ArgbColor fallback) {
        Optional<String> value = scheme.findValue(group, key);
        if (value.isEmpty()) {
            return fallback;
        } else {
            return parseColor(value.get(), fallback);
        }
    }

    /**
     * Parses a colour written as {@code #rgb}, {@code #rrggbb},
     * {@code #aarrggbb}, {@code r,g,b} or {@code r,g,b,a}, each decimal
     * component within 0 to 255; anything else yields {@code fallback}.
     */
    static ArgbColor parseColor(String value,
            ArgbColor fallback) {
        // This check comes first because charAt(0) below needs a character.
        if (value.isEmpty()) {
            return fallback;
        }

        if (value.charAt(0) == '#') {
            return parseHexColor(value, fallback);
        } else {
            List<String> fields = splitList(value);
            int count = fields.size();
            if (count != RGB_COMPONENT_COUNT && count != RGBA_COMPONENT_COUNT) {
                return fallback;
            }

            // Alpha stays opaque unless a fourth component is given
            int[] rgba = new int[RGBA_COMPONENT_COUNT];
            // The decimal form puts alpha last, the reverse of #aarrggbb; "255,0,0,128" is red
            // with alpha 128.
            rgba[3] = MAX_CHANNEL_VALUE;
            for (int i = 0; i < count; ++i) {
                int component = parseIntOr(fields.get(i), 0);
                if (component < 0 || component > MAX_CHANNEL_VALUE) {
                    return fallback;
                }

                rgba[i] = component;
            }

            return ArgbColor.ofArgb(rgba[0], rgba[1], rgba[2], rgba[3]);
        }
    }

    /**
     * The {@code #} branch of {@link #parseColor}: three, six or eight hex
     * digits; any other length or a non-hex digit yields {@code fallback}.
     */
    private static ArgbColor parseHexColor(String word,
            ArgbColor fallback) {
        String hex = word.substring(1);
        int length = hex.length();

        // Digits accumulate in a long so that eight digits with a high alpha, up to 0xFFFFFFFF, do
        // not go negative midway. A longer string may wrap, but every length other than 3, 6 or 8
        // is refused below. A non-hex digit is refused at any length.
        long digits = 0;
        for (int i = 0; i < length; ++i) {
            int digit = Character.digit(hex.charAt(i), HEX_RADIX);
            if (digit < 0) {
                return fallback;
            }

            digits = digits * HEX_RADIX + digit;
        }

        // The cast keeps the low 32 bits, so an alpha of 0x80 or more makes argb negative; hence
        // the unsigned shift for alpha below.
        int argb = (int) digits;

        if (length == 3) {
            // Each nibble doubled into a byte
            int r = ((argb >> 8) & 0xF) * 0x11;
            int g = ((argb >> 4) & 0xF) * 0x11;
            int b = (argb & 0xF) * 0x11;

            return ArgbColor.ofRgb(r, g, b);
        } else if (length == 6) {
            int r = (argb >> 16) & 0xFF;
            int g = (argb >> 8) & 0xFF;
            int b = argb & 0xFF;

            return ArgbColor.ofRgb(r, g, b);
        } else if (length == 8) {
            // Alpha is the top byte
            int r = (argb >> 16) & 0xFF;
            int g = (argb >> 8) & 0xFF;
            int b = argb & 0xFF;
            // For example, #80FF0000 gives red with alpha 0x80.
            int a = argb >>> 24;

            return ArgbColor.ofArgb(r, g, b, a);
        } else {
            return fallback;
        }
    }

    /**
     * A boolean key: {@code fallback} when absent, off for {@code false},
     * {@code no}, {@code off} or {@code 0} in any case, on otherwise.
     */
    private static boolean readBool(GnomeColourScheme scheme,
            String group,
            String key,
            boolean fallback) {
        Optional<String> value = scheme.findValue(group, key);

        if (value.isEmpty()) {
            return fallback;
        } else {
            // Locale.ROOT keeps case folding independent of the default locale. Any value other
            // than the four off words reads as on, including "yes", "2" and an empty value.
            String lower = value.get().strip().toLowerCase(Locale.ROOT);

            boolean on = !(lower.equals("false")
                    || lower.equals("no")
                    || lower.equals("off")
                    || lower.equals("0"));

            return on;
        }
    }

    private static int readInt(GnomeColourScheme scheme,
            String group,
            String key,
            int fallback) {
        Optional<String> value = scheme.findValue(group, key);
        if (value.isEmpty()) {
            return fallback;
        } else {
            return parseIntOr(value.get(), fallback);
        }
    }

    private static double readDouble(GnomeColourScheme scheme,
            String group,
            String key,
            double fallback) {
        Optional<String> value = scheme.findValue(group, key);
        if (value.isEmpty()) {
            return fallback;
        } else {
            return parseDoubleOr(value.get(), fallback);
        }
    }

    private static int parseIntOr(String value, int fallback) {
        // Integer.parseInt refuses surrounding spaces, hence the strip. It accepts a leading sign
        // and refuses values outside int range, which then yield fallback.
        String token = value.strip();

        try {
            return Integer.parseInt(token);
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    /**
     * Parses a decimal number; only digits, points, signs and exponent
     * markers are accepted, so words such as {@code NaN} or {@code Infinity}
     * yield {@code fallback}.
     */
    private static double parseDoubleOr(String value, double fallback) {
        String token = value.strip();

        if (token.isEmpty()) {
            return fallback;
        } else {
            // Besides NaN and Infinity, this filter also refuses forms Double.parseDouble would
            // take, such as hex floats like 0x1p3 and type suffixes like 1.5f or 2d.
            for (int i = 0; i < token.length(); ++i) {
                char c = token.charAt(i);
                if (!((c >= '0' && c <= '9') || c == '.' || c == '-' || c == '+' || c == 'e' || c == 'E')) {
                    return fallback;
                }
            }

            // Text made only of allowed characters can still be malformed, such as "1-2" or "e",
            // and parseDouble rejects it.
            try {
                return Double.parseDouble(token);
            } catch (NumberFormatException ex) {
                return fallback;
            }
        }
    }

    /** Splits {@code value} at every comma, keeping empty fields. */
    private static List<String> splitList(String value) {
        // This always returns at least one field: "" gives one empty field, "a,,b" gives three,
        // and a trailing comma adds an empty last field. No field is stripped and no comma can be
        // escaped.
        List<String> fields = new ArrayList<>();

        int field = 0;
        while (true) {
            int comma = value.indexOf(',', field);
            if (comma < 0) {
                break;
            } else {
                fields.add(value.substring(field, comma));
                field = comma + 1;
            }
        }
        fields.add(value.substring(field));

        return fields;
    }
}
