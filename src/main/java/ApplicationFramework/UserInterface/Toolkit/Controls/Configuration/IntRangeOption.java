/*
 * An integer configuration option bounded by an inclusive min and max. read parses and
 * range-checks a value. write stores it in the record state's ints array at this option's index.
 * addTo registers an integer-range value kind and an integer binding on that same index.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.List;

final class IntRangeOption extends ConfigOption {

    private final int min;

    private final int max;

    IntRangeOption(String key, int field, int min, int max) {
        super(key, field);
        this.min = min;
        this.max = max;
    }

    Integer readInt(ConfigReader reader, ConfigNode parent,
                                     String key, String path) {
        // The last argument passed to readInteger is null; the comparison below unboxes parsed, so
        // a null result would throw NullPointerException.
        Integer parsed = reader.readInteger(parent, key, path, null);
        // The bounds are inclusive: with min 0 and max 10, 10 passes and 11 throws the
        // INTEGER_RANGE problem, which carries both bounds.
        if (parsed < this.min || parsed > this.max) {
            throw reader.problem(path, ThemeProblemKind.INTEGER_RANGE, this.min, this.max);
        }
        return parsed;
    }

    @Override
    void addTo(String parent, ThemeKey child,
                   RecordSchema schema,
                   List overflow) {
        ValueKind shape = ValueKind.integerRange(min, max, false);
        int field = getIndex();
        register(parent, child, schema, shape, new IntegerBinding(field), overflow);
    }

    void storeInt(RecordState target, Integer value) {
        int field = getIndex();
        target.ints[field] = value;
    }

    @Override
    void write(RecordState target, Object value) {
        // A value that is not an Integer fails here with ClassCastException.
        storeInt(target, (Integer) value);
    }

    @Override
    Object read(ConfigReader reader, ConfigNode parent, String key, String path) {
        return readInt(reader, parent, key, path);
    }

}
