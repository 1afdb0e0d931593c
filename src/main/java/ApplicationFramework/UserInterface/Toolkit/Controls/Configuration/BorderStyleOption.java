/*
 * Ties an orientation key to the orientation part of a colour pair in record.tokens. read fetches
 * the key as a string and maps it through orientationsByName, rejecting unknown words. write
 * rebuilds the pair with both colours kept and only the orientation replaced. addTo registers a
 * choice kind offering the tags of every axis, rendered by BorderStyleBinding on the same index.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.List;

/** An orientation entry stored in its colour pair. */
final class BorderStyleOption extends ConfigOption<LinearGradientAxis> {

    BorderStyleOption(String name,
                      int index) {
        super(name, index);
    }

    /** Reads the orientation from its settings file; unknown names are an error. */
    LinearGradientAxis readBorderStyle(ConfigReader settings,
                      ConfigNode context,
                      String file,
                      String name) {
        String word = settings.getString(context, file, name, null);
        LinearGradientAxis style = orientationsByName.get(word);

        // Any word not in orientationsByName becomes a GRADIENT_AXIS error from the reader instead
        // of a null value; "horizontal" fails as well, since the keys are upper-case.
        if (style == null) {
            throw settings.error(name, ThemeProblemKind.GRADIENT_AXIS);
        }

        return style;
    }

    @Override
    <R> void addTo(String file, ThemeKey<R> slot, RecordSchema<R> codec, List<ConfigOptionSpec> out) {
        // The offered choices are the tags of every value from LinearGradientAxis.all().
        LinearGradientAxis[] levels = LinearGradientAxis.all();
        ValueKind type = ValueKind.choice(ValueRenderer
                .tagsOf(orientationsByName, levels));
        int index = getIndex();

        register(file, slot, codec, type, new BorderStyleBinding(index), out);
    }

    /** Stores the orientation into its colour pair. */
    void writeAxis(RecordState record, LinearGradientAxis orientation) {
        int index = getIndex();
        // A pair must already be in the slot, since its colours are read before the new pair is
        // built.
        ColorPair position = record.tokens[index];

        ArgbColor near = position.first();
        ArgbColor far = position.second();

        record.tokens[index] = new ColorPair(near, far, orientation);
    }

    @Override
    void write(RecordState record, LinearGradientAxis value) {
        writeAxis(record, value);
    }

    @Override
    LinearGradientAxis read(ConfigReader settings, ConfigNode context, String file, String name) {
        return readBorderStyle(settings, context, file, name);
    }
}
