/*
 * Ties a colour key to one slot of record.objects, the single-colour counterpart of the pair-based
 * colour options. read uses the reader's getColor, and write stores into objects at the option's
 * index. getColor reads that same slot back, and addTo registers a colour kind rendered by
 * ColorBinding on that index.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.List;

/** A directly stored colour entry. */
final class ColorOption extends ConfigOption<ArgbColor> {

    ColorOption(String name,
                int index) {
        super(name, index);
    }

    /** Reads the colour from its settings file. */
    ArgbColor readColor(ConfigReader settings,
                        ConfigNode context,
                        String file,
                        String name) {
        return settings.getColor(context, file, name);
    }

    @Override
    <R> void addTo(String file, ThemeKey<R> slot, RecordSchema<R> codec, List<ConfigOptionSpec> out) {
        ValueKind type = ValueKind.color(false);
        int index = getIndex();

        register(file, slot, codec, type, new ColorBinding(index), out);
    }

    /** Stores the colour into its slot. */
    void storeColor(RecordState record, ArgbColor value) {
        int index = getIndex();

        record.objects[index] = value;
    }

    @Override
    boolean isIndirect() {
        // Reports true, like the pair-based colour options, so callers treat this as an option
        // that edits a colour; asColorOption returning this matches that.
        return true;
    }

    @Override
    ConfigOption<ArgbColor> asColorOption() {
        return this;
    }

    @Override
    ArgbColor getColor(RecordState record) {
        // Reads the same slot that storeColor writes, so the colour last written is the one
        // returned.
        int index = getIndex();

        return record.objects[index];
    }

    @Override
    void write(RecordState record, ArgbColor value) {
        storeColor(record, value);
    }

    @Override
    ArgbColor read(ConfigReader settings, ConfigNode context, String file, String name) {
        return readColor(settings, context, file, name);
    }
}
