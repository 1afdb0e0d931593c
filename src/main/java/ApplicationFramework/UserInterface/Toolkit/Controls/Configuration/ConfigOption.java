package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.UnderlineStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Schema knowledge for one configuration field: how its value is read from
 * a settings file, stored into a record and rendered back as text.
 *
 * @param <V> the parsed value type of the field
 */
abstract class ConfigOption<V> {

    /** Writable orientation names. */
    static final Map<String, LinearGradientAxis> orientationsByName = Map
            .of("HORIZONTAL", LinearGradientAxis.HORIZONTAL, "VERTICAL", LinearGradientAxis.VERTICAL);

    /** Writable line-style names. */
    static final Map<String, UnderlineStyle> borderStylesByName = Map
            .of("NONE", UnderlineStyle.NONE,
                    "GRAY", UnderlineStyle.GRAY,
                    "DOTTED", UnderlineStyle.DOTTED,
                    "DASHED", UnderlineStyle.DASHED,
                    "SINGLE", UnderlineStyle.SINGLE,
                    "DOUBLE", UnderlineStyle.DOUBLE);

    private final String name;

    private final int index;

    /**
     * @param name  the configuration key
     * @param index the slot index in the record
     */
    ConfigOption(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /** An ordinary colour entry. */
    static ConfigOption<ArgbColor> createColor(String name, int index) {
        return new ColorOption(name, index);
    }

    /** The first colour of a colour pair, stored in the pair itself. */
    static ConfigOption<ArgbColor> createFirstColor(String name, int index) {
        return new FirstColorOption(name, index);
    }

    /** The second colour of a colour pair, stored in the pair itself. */
    static ConfigOption<ArgbColor> createSecondColor(String name, int index) {
        return new SecondColorOption(name, index);
    }

    /** An orientation entry; its value is an orientation name (horizontal/vertical). */
    static ConfigOption<LinearGradientAxis> createBorderStyle(String name, int index) {
        return new BorderStyleOption(name, index);
    }

    /** A numeric entry. */
    static ConfigOption<Integer> createInteger(String name, int index, int min, int max) {
        return new IntRangeOption(name, index, min, max);
    }

    static ConfigOption<Float> createFloat(String name, int index) {
        return new FloatOption(name, index);
    }

    static ConfigOption<Boolean> createBoolean(String name, int index) {
        return new BooleanOption(name, index);
    }

    /** A line-style entry. */
    static ConfigOption<UnderlineStyle> createBorderStyleOption(String name, int index) {
        return new EnumPart(name, index);
    }

    String getName() {
        return name;
    }

    int getIndex() {
        return index;
    }

    /** Zero unless a subclass says otherwise. */
    int getFlags() {
        return 0;
    }

    /** True for options that edit a colour. */
    boolean isIndirect() {
        return false;
    }

    /** Adds this field's schema entry to {@code out}. */
    abstract <R> void addTo(String file, ThemeKey<R> slot, RecordSchema<R> codec,
                            List<ConfigOptionSpec> out);

    /**
     * The same path is both the entry's own path and its one-element owner list. The check is
     * wrapped with the slot and codec in a KeyedRenderer.
     */
    final <R> void register(String file,
                            ThemeKey<R> slot,
                            RecordSchema<R> codec,
                            ValueKind kind,
                            ValidationCheck check,
                            List<ConfigOptionSpec> out) {
        List<String> owner = splitPath(file, name);
        KeyedRenderer<R> key = new KeyedRenderer<>(slot, codec, check);

        out.add(new ConfigOptionSpec(owner, slot, kind, key, List.of(owner)));
    }

    /** Splits a top-level file name and a dotted key into their path segments. */
    static List<String> splitPath(String file, String key) {
        ArrayList<String> path = new ArrayList<>();
        path.add(file);

        int start = 0, dot = key.indexOf('.');

        while (dot >= 0) {
            path.add(key.substring(start, dot));
            start = dot + 1;
            dot = key.indexOf('.', start);
        }

        path.add(key.substring(start));

        // The returned list cannot be modified.
        return List.copyOf(path);
    }

    /** Builds the renderer for a field key, its codec and check. */
    static <R> ValueRenderer keyed(ThemeKey<R> slot,
                             RecordSchema<R> codec,
                             ValidationCheck check) {
        return new KeyedRenderer<>(slot, codec, check);
    }

    /** Reads this option's value from the settings. */
    abstract V read(ConfigReader settings, ConfigNode context, String file, String name);

    /** Stores the parsed value into the record. */
    abstract void write(RecordState record, V value);

    /** Same as {@link #write}. */
    final void store(RecordState record, V value) {
        write(record, value);
    }

    /** The colour view of this option, or null when it edits no colour. */
    ConfigOption<ArgbColor> asColorOption() {
        return null;
    }

    /** The colour this option edits; meaningful only on colour options. */
    ArgbColor getColor(RecordState record) {
        throw new IllegalStateException(name + " holds no colour");
    }
}
