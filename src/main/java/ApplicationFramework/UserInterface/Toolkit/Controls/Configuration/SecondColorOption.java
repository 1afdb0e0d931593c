/*
 * Ties a colour key to the second colour of the pair in record.tokens at the option's index. read
 * uses the reader's getColor. write rebuilds the pair, keeping the old first colour and
 * orientation and placing the new second colour. getColor returns the pair's second colour, and
 * addTo registers a colour kind rendered by BorderColorBinding with second set to true.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.List;

/** The second colour of a colour pair, stored in the pair itself. */
final class SecondColorOption extends ConfigOption<ArgbColor> {

    SecondColorOption(String name,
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
        ValueKind kind = ValueKind.color(false);
        int index = getIndex();

        // true selects the pair's second colour, matching what storeColor and getColor touch.
        register(file, slot, codec, kind, new BorderColorBinding(index, true), out);
    }

    /** Stores the colour into its pair. */
    void storeColor(RecordState record, ArgbColor value) {
        int index = getIndex();
        // The slot must already hold a pair, since its first colour and orientation are copied
        // from it; a null slot throws NullPointerException before anything is stored.
        ColorPair pair = record.tokens[index];
        ArgbColor first = pair.first();

        LinearGradientAxis orientation = pair.orientation();
        record.tokens[index] = new ColorPair(first, value, orientation);
    }

    @Override
    boolean isIndirect() {
        return true;
    }

    @Override
    ConfigOption<ArgbColor> asColorOption() {
        return this;
    }

    @Override
    ArgbColor getColor(RecordState record) {
        int index = getIndex();

        return record.tokens[index].second();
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
