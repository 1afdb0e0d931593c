/*
 * Color-valued setting: a literal is read from the node as an ARGB color, a reference to another
 * token becomes a color field value, and one option spec is registered under the property name.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.List;

final class RenderProperty extends ConfigProperty<ArgbColor> {

    @Override
    ConfigErrors defaultValue() {
        return ConfigErrors.of(ThemeProblemKind.COLOR_KIND);
    }

    /**
     * Replaces the base key-identity reference with a color field reference to the named token.
     */
    @Override
    ConfigValue<ArgbColor> toSetting(ConfigProperty<?> property) {
        return ConfigValue.colorField(property);
    }

    @Override
    void parseInto(ConfigReader configReader, ConfigNode configNode, String category, String path, List<ConfigRule<?>> entries) {
        String name = getName();
        // The rule is recorded under this property's name with the literal color.
        ConfigValue<ArgbColor> value = ConfigValue.colorLiteral(configReader.readArgb(configNode, name, category));
        addEntry(entries, name, value, configReader, category, path);
    }

    @Override
    ConfigValue<ArgbColor> toValue(ArgbColor value, String path) {
        return ConfigValue.colorLiteral(value);
    }

    @Override
    void addSpecs(List<ConfigOptionSpec> baseSpecs) {
        ValueKind kind = ValueKind.color(true);
        ValueRenderer renderer = ValueRenderer.colorRule(getKey());
        addSpec(baseSpecs, kind, renderer);
    }

    RenderProperty(String name, ThemeKey<ArgbColor> key) {
        super(name, key);
    }
}
