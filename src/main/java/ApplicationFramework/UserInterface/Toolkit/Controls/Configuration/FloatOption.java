/*
 * Ties a decimal key to one slot of record.floats. read takes the reader's getFloat, and write
 * stores into floats at the option's index. addTo registers an opacity kind rendered by
 * FloatBinding on the same index, so the stored and the shown value share one slot.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.List;

/** A directly stored decimal entry. */
final class FloatOption extends ConfigOption<Float> {

    FloatOption(String name,
                int index) {
        super(name, index);
    }

    /** Reads the value from its settings file. */
    Float readFloat(ConfigReader settings,
                    ConfigNode context,
                    String file,
                    String name) {
        return settings.getFloat(context, file, name);
    }

    @Override
    <R> void addTo(String file, ThemeKey<R> slot, RecordSchema<R> codec, List<ConfigOptionSpec> out) {
        // Every decimal entry is offered as an opacity, whatever its key; no range is passed here.
        ValueKind type = ValueKind.opacity();
        int index = getIndex();

        register(file, slot, codec, type, new FloatBinding(index), out);
    }

    /** Stores the value into its slot. */
    void writeFloat(RecordState record, Float value) {
        int index = getIndex();

        record.floats[index] = value;
    }

    @Override
    void write(RecordState record, Float value) {
        writeFloat(record, value);
    }

    @Override
    Float read(ConfigReader settings, ConfigNode context, String file, String name) {
        return readFloat(settings, context, file, name);
    }
}
