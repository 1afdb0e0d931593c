package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ControlStyle;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemePreset;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/**
 * One setting of the appearance options. Each value names the segment that
 * {@link #apply} appends to an options id.
 */
public final class AppearanceSetting extends NamedOrdinal {
    public static final AppearanceSetting THEME = new AppearanceSetting("THEME", 0, "theme");
    public static final AppearanceSetting STYLE = new AppearanceSetting("STYLE", 1, "style");
    public static final AppearanceSetting COLORS = new AppearanceSetting("COLORS", 2, "colors");
    public static final AppearanceSetting INTERFACE_SCALE = new AppearanceSetting("INTERFACE_SCALE", 3, "interfaceScale");
    public static final AppearanceSetting COLOR_BLIND_PALETTE = new AppearanceSetting("COLOR_BLIND_PALETTE", 4, "colorBlindPalette");
    public static final AppearanceSetting ANIMATED_ATMOSPHERE = new AppearanceSetting("ANIMATED_ATMOSPHERE", 5, "animatedAtmosphere");
    /**
     * The order matches the ordinals passed to the constructors. values() hands out a clone, so
     * callers cannot reorder this array.
     */
    private static final AppearanceSetting[] VALUES = {THEME, STYLE, COLORS, INTERFACE_SCALE, COLOR_BLIND_PALETTE, ANIMATED_ATMOSPHERE};

    private static final String LIGHT = "light";
    private static final String DARK = "dark";

    private final String key;

    private AppearanceSetting(String name, int ordinal, String key) {
        super(name, ordinal);
        this.key = key;
    }

    public static AppearanceSetting[] values() {
        return VALUES.clone();
    }

    /**
     * The theme option id for a light or dark theme.
     */
    public static SemanticId withTheme(SemanticId base, boolean dark) {
        // The base id gets the "theme" segment, then either "dark" or "light".
        return THEME.apply(base).appendPrivate(dark ? DARK : LIGHT);
    }

    /**
     * The style option id for the given style.
     */
    public static SemanticId withStyle(SemanticId base, ControlStyle style) {
        return STYLE.apply(base).appendPrivate(Objects.requireNonNull(style, "style").optionKey());
    }

    /**
     * The colors option id for the given preset.
     */
    public static SemanticId withColors(SemanticId base, ThemePreset colors) {
        return COLORS.apply(base).appendPrivate(Objects.requireNonNull(colors, "colors").optionKey());
    }

    /**
     * The interface scale option id; the percentage must be one of the offered scales.
     */
    public static SemanticId withInterfaceScale(SemanticId base, int percent) {
        SemanticId options = INTERFACE_SCALE.apply(base);
        // Only percentages contained in LineChartBuilder.INTERFACE_SCALES are accepted.
        if (!LineChartBuilder.INTERFACE_SCALES.contains(percent)) {
            throw new IllegalArgumentException(
                    "the appearance options offer no interface scale of "
                            + percent + " %");
        }
        // The accepted percentage is appended as its decimal digits.
        return options.appendPrivate(Integer.toString(percent));
    }

    /**
     * Appends this setting's segment to {@code base}, which must not be null.
     */
    public SemanticId apply(SemanticId base) {
        // A null base fails with the message "options".
        return Objects.requireNonNull(base, "options").appendPrivate(key);
    }
}
