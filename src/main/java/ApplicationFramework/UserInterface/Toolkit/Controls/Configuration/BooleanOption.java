/*
 * Ties a yes/no configuration key to one slot of record.flags. read delegates to the reader's
 * getBoolean, and write stores the value into flags at the option's index. addTo registers a
 * flag-kind spec whose renderer is a BooleanBinding on that same index, so the value written and
 * the value shown come from one slot.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.List;

/** A directly stored yes/no entry. */
final class BooleanOption extends ConfigOption<Boolean> {

    BooleanOption(String name,
                  int index) {
        super(name, index);
    }

    /** Reads the value from its settings file. */
    Boolean readBoolean(ConfigReader settings,
                        ConfigNode context,
                        String file,
                        String name) {
        return settings.getBoolean(context, file, name);
    }

    @Override
    <R> void addTo(String file, ThemeKey<R> slot, RecordSchema<R> codec, List<ConfigOptionSpec> out) {
        ValueKind type = ValueKind.flag();
        int index = getIndex();

        // The binding gets the same index that writeBoolean uses; a different index would render
        // some other slot's flag.
        register(file, slot, codec, type, new BooleanBinding(index), out);
    }

    /** Stores the value into its slot. */
    void writeBoolean(RecordState record, Boolean value) {
        int index = getIndex();

        record.flags[index] = value;
    }

    @Override
    void write(RecordState record, Boolean value) {
        writeBoolean(record, value);
    }

    @Override
    Boolean read(ConfigReader settings, ConfigNode context, String file, String name) {
        return readBoolean(settings, context, file, name);
    }
}
