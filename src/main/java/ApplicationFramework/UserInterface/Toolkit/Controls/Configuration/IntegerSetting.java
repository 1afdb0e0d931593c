/*
 * An integer-valued configuration property with an inclusive lower bound. Values parsed from a
 * theme document and values supplied in code pass the same minimum check before fixed wraps them
 * into a ConfigValue. It also advertises its accepted range, from minimum up to Integer.MAX_VALUE,
 * as an option spec.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.List;

class IntegerSetting extends ConfigProperty<Integer>
{
    private final int minimum;

    IntegerSetting(
        String name,
        ThemeKey<Integer> key,
        int minimum)
    {
        super(name, key);
        this.minimum = minimum;
    }

    @Override
    ConfigErrors defaultValue()
    {
        return ConfigErrors.of(
            ThemeProblemKind.INTEGER_KIND);
    }

    @Override
    void parseInto(
        ConfigReader reader,
        ConfigNode node,
        String name,
        String path,
        List<ConfigRule<?>> rules)
    {
        String property = getName();
        // Reads the node's integer under this property's name; the minimum is checked before any
        // rule is added, so a rejected value leaves rules unchanged.
        Integer value = reader.read(node,
            property,
            name,
            null);
        // The bound is inclusive: with minimum 0, a value of 0 passes and -1 fails through
        // reader.fail, reported against the entry name.
        if (value < minimum)
        {
            throw reader.fail(name, minimumError());
        }
        addEntry(
            rules,
            property,
            fixed(value),
            reader, name, path);
    }

    @Override
    ConfigValue<Integer> toValue(
        Integer programmatic,
        String owner)
    {
        // Same bound for values supplied in code, reported as an IllegalArgumentException prefixed
        // with the owner instead of through a reader.
        if (programmatic < minimum)
        {
            throw new IllegalArgumentException(
                owner + ": " + minimumError().message());
        }
        return fixed(programmatic);
    }

    @Override
    void addSpecs(List<ConfigOptionSpec> specs)
    {
        // The advertised range matches the checks above, from minimum up to Integer.MAX_VALUE.
        addSpec(
            specs,
            ValueKind.integerRange(
                minimum, Integer.MAX_VALUE, true),
            ValueRenderer.integerRule(getKey()));
    }

    private ConfigErrors minimumError()
    {
        return ConfigErrors.of(
            ThemeProblemKind.INTEGER_MINIMUM,
            minimum);
    }

    /**
     * Overridable step turning an accepted value into an expression; the base gives a constant and
     * FixedIntegerSetting an offset.
     */
    ConfigValue<Integer> fixed(int value)
    {
        return ConfigValue.constant(value);
    }
}
