package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CornerShape;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FontSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * One section of a theme layer, the application's own, a family's or a style's: its token rules
 * and its seeds, the values the section's flags are derived from (dark, material, density, corner
 * radius, font and the colour-blind palette).
 */
final class Element {

    static final String DARK = "dark";
    static final String COLOR_BLIND_PALETTE = "color-blind-palette";
    static final String MATERIAL = "material";
    static final String ROW_HEIGHT = "density.row-height";
    static final String SPACING = "density.spacing";
    static final String RADIUS = "shape.radius";
    static final String FONT_FAMILY = "font.family";
    static final String FONT_SIZE = "font.size";

    /** The seed keys, relative to a section, as a theme file writes them. */
    static final Set<String> SEED_KEYS = Set.of(DARK, COLOR_BLIND_PALETTE, MATERIAL, ROW_HEIGHT,
            SPACING, RADIUS, FONT_FAMILY, FONT_SIZE);

    /** The unscaled zoom. */
    private static final int FULL_ZOOM = 100;

    private final ThemeProblemFactory source;
    private final String path;
    private final StateRules rules;
    private final Map<String, Object> seeds;
    private int zoomPercent = FULL_ZOOM;

    /**
     * @param source the layer the section comes from, which reports its problems
     * @param path   the section's path in the layer: empty for the application's own,
     *               {@code families.<tag>} or {@code styles.<name>}
     * @param rules  the section's token rules
     * @param seeds  the seeds the section writes, by seed key, in written order
     */
    Element(ThemeProblemFactory source, String path, StateRules rules, Map<String, Object> seeds) {
        this.source = source;
        this.path = path;
        this.rules = rules;
        this.seeds = new LinkedHashMap<>(seeds);
    }

    /** The layer the section comes from. */
    ThemeProblemFactory getSource() {
        return source;
    }

    /** The section's token rules. */
    StateRules getPropertyBlock() {
        return rules;
    }

    /** Same as {@link #getPropertyBlock()}. */
    StateRules rules() {
        return rules;
    }

    /** Whether the section asks for a dark or a light theme, or null when it asks for neither. */
    Boolean getDarkOverride() {
        return (Boolean) seeds.get(DARK);
    }

    /** Sets the zoom the seeds' lengths are checked at when {@link #applyFlags} lays them over flags. */
    void applyZoom(int percent) {
        this.zoomPercent = percent;
    }

    /** Same as {@link #applyZoom(int)}. */
    void setZoom(int percent) {
        applyZoom(percent);
    }

    /**
     * {@code flags} with this section's seeds laid over them, in written order. A length that is too
     * large at the zoom last set is reported at its seed.
     */
    ThemeFlags applyFlags(ThemeFlags flags) {
        ThemeFlags result = flags;
        for (Map.Entry<String, Object> seed : seeds.entrySet()) {
            result = applySeed(result, seed.getKey(), seed.getValue());
        }
        return result;
    }

    private ThemeFlags applySeed(ThemeFlags flags, String key, Object value) {
        ThemeMetrics metrics = flags.metrics();
        FontSpec font = flags.font();
        return switch (key) {
            case DARK -> new ThemeFlags(flags.scheme(), metrics, flags.shape(), flags.family(), font,
                    (Boolean) value, flags.highContrast(), flags.accentRing());
            case COLOR_BLIND_PALETTE -> flags.withHighContrast((Boolean) value);
            case MATERIAL -> new ThemeFlags(flags.scheme(), metrics, flags.shape(), (MaterialFamily) value,
                    font, flags.darkTone(), flags.highContrast(), flags.accentRing());
            case ROW_HEIGHT -> withMetrics(flags, new ThemeMetrics(zoomable(key, (Integer) value),
                    metrics.unit(), metrics.percent()));
            case SPACING -> withMetrics(flags, new ThemeMetrics(metrics.rowHeight(),
                    zoomable(key, (Integer) value), metrics.percent()));
            case RADIUS -> new ThemeFlags(flags.scheme(), metrics, CornerShape.rounded(zoomable(key, (Integer) value)),
                    flags.family(), font, flags.darkTone(), flags.highContrast(), flags.accentRing());
            case FONT_FAMILY -> withFont(flags, new FontSpec((String) value, font.size(), font.title()));
            case FONT_SIZE -> withFont(flags, new FontSpec(font.family(), (Double) value, font.title()));
            default -> throw new IllegalStateException("no seed " + key);
        };
    }

    private static ThemeFlags withMetrics(ThemeFlags flags, ThemeMetrics metrics) {
        return new ThemeFlags(flags.scheme(), metrics, flags.shape(), flags.family(), flags.font(),
                flags.darkTone(), flags.highContrast(), flags.accentRing());
    }

    private static ThemeFlags withFont(ThemeFlags flags, FontSpec font) {
        return new ThemeFlags(flags.scheme(), flags.metrics(), flags.shape(), flags.family(), font,
                flags.darkTone(), flags.highContrast(), flags.accentRing());
    }

    /** {@code length}, when it still fits an int at the zoom; else the problem, at its seed. */
    private int zoomable(String key, int length) {
        try {
            Math.multiplyExact(length, zoomPercent);
            return length;
        } catch (ArithmeticException tooLarge) {
            throw source.problem(seedPath(key), ThemeProblemKind.ZOOM_OVERFLOW, zoomPercent);
        }
    }

    /** Adds, for every seed this section writes, where it was written. */
    void collectSeeds(Map<String, PropertySource> into) {
        for (String key : seeds.keySet()) {
            into.put(key, new PropertySource(source, seedPath(key)));
        }
    }

    /** Same as {@link #collectSeeds(Map)}. */
    void collectStates(Map<String, PropertySource> into) {
        collectSeeds(into);
    }

    private String seedPath(String key) {
        return path.isEmpty() ? key : path + "." + key;
    }
}
