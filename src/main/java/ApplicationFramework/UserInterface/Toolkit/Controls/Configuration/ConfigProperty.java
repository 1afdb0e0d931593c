/*
 * Base for a named theme setting bound to a ThemeKey. Subclasses read literal values, describe
 * their value kind and register option specs. The shared code turns a scalar that names another
 * token into a reference rule, rejecting unknown names, self references and tokens whose key
 * identity differs. Static factories pick the subclass for each value type.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ToneWash;

import java.util.List;

abstract class ConfigProperty<T> {

    abstract ConfigErrors defaultValue();

    abstract void parseInto(ConfigReader configReader, ConfigNode configNode, String category, String path, List<ConfigRule<?>> entries);

    abstract ConfigValue<T> toValue(T value, String path);

    abstract void addSpecs(List<ConfigOptionSpec> baseSpecs);

    /**
     * The scalar must be valid and must name a registered token, and each failure is thrown as a
     * reader error under category; the accepted reference is stored under this property's own
     * name, not the referenced one.
     */
    final void parseValue(ConfigReader configReader, ConfigScalar scalar, String category, String path, List<ConfigRule<?>> entries) {
        if (!scalar.isValid()) {
            throw configReader.error(scalar, category);
        }

        String name = scalar.getText();
        ConfigProperty<?> property = ThemeTokenRegistry.findTokenByName(name);

        if (property == null) {
            throw configReader.error(category, ThemeProblemKind.UNKNOWN_REFERENCE, name);
        }

        ConfigErrors checked = checkValue(property);
        if (checked != null) {
            throw configReader.error(category, checked);
        }

        ConfigValue<T> value = toSetting(property);
        addEntry(entries, this.name, value, configReader, category, path);
    }

    /**
     * Runs the same checks as parseValue without a reader and reports a failure as an
     * IllegalArgumentException whose message starts with category and a colon.
     */
    final ConfigValue<T> resolveOrThrow(ConfigProperty<?> property, String category) {
        ConfigErrors error = checkValue(property);
        if (error != null) {
            String message = error.message();
            throw new IllegalArgumentException(category + ": " + message);
        }

        return toSetting(property);
    }

    /**
     * Returns null when the reference is acceptable. On a type mismatch, defaultValue of each side
     * describes its kind, such as COLOR_KIND from RenderProperty, so the error names the expected
     * and actual kinds.
     */
    private ConfigErrors checkValue(ConfigProperty<?> property) {
        String name = property.getName();
        if (name.equals(this.name)) {
            return ConfigErrors.of(ThemeProblemKind.SELF_REFERENCE, name);
        }

        if (property.getKey().identity() != this.key.identity()) {
            ConfigErrors actual = property.defaultValue();
            ConfigErrors expected = defaultValue();
            return ConfigErrors.of(
                ThemeProblemKind.REFERENCE_TYPE,
                this.name,
                expected,
                name,
                actual
            );
        }

        return null;
    }

    /**
     * Subclasses may override this; RenderProperty builds a color field reference instead of the
     * key-identity reference.
     */
    ConfigValue<T> toSetting(ConfigProperty<?> property) {
        return ConfigValue.reference(property, key.identity());
    }

    final void addEntry(List<ConfigRule<?>> entries, String name, ConfigValue<T> value, ThemeProblemFactory problems, String category, String path) {
        entries.add(new ConfigRule<>(this, name, value, problems, category, path));
    }

    /**
     * Registers a spec for the sub-option name.field, whose only alias is that same path.
     */
    final void addSpecNamed(List<ConfigOptionSpec> specs, String field, ValueKind kind, ValueRenderer renderer) {
        List<String> path = List.of(name, field);
        List<List<String>> aliases = List.of(path);
        specs.add(new ConfigOptionSpec(path, key, kind, renderer, aliases));
    }

    final void addSpec(List<ConfigOptionSpec> specs, ValueKind kind, ValueRenderer renderer) {
        List<String> path = List.of(name);
        List<List<String>> aliases = List.of(path);
        specs.add(new ConfigOptionSpec(path, key, kind, renderer, aliases));
    }

    final String getName() {
        return name;
    }

    final ThemeKey<T> getKey() {
        return key;
    }

    ConfigProperty(String name, ThemeKey<T> key) {
        this.name = name;
        this.key = key;
    }

    static ConfigProperty<ArgbColor> createRender(String name, ThemeKey<ArgbColor> key) {
        return new RenderProperty(name, key);
    }

    /**
     * Both integer factories take an amount but build different classes: FixedIntegerSetting here
     * and IntegerSetting in createIntAlt.
     */
    static ConfigProperty<Integer> createInt(String name, ThemeKey<Integer> key, int amount) {
        return new FixedIntegerSetting(name, key, amount);
    }

    static ConfigProperty<Integer> createIntAlt(String name, ThemeKey<Integer> key, int amount) {
        return new IntegerSetting(name, key, amount);
    }

    static ConfigProperty<Interpolator> createColor(String name, ThemeKey<Interpolator> key) {
        return new AnimationConfig(name, key);
    }

    static ConfigProperty<ToneWash> createPercent(String name, ThemeKey<ToneWash> key) {
        return new AmountProperty(name, key);
    }

    static <R> ConfigProperty<R> create(String name, ThemeKey<R> key, RecordSchema<R> schema) {
        return new SchemaNode<>(name, key, schema);
    }

    private final String name;
    private final ThemeKey<T> key;
}
