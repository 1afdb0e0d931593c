package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FontSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The rules of one section of a layer declared in code, the application's own, a family's or a
 * style's: each call adds the rule a theme file would write as {@code tokens.<name> = value} in that
 * section. A later rule for the same token overrides an earlier one.
 */
public final class PropertyBag {

    private final ThemeLayerBuilder owner;
    private final String path;
    private final List<ConfigRule<?>> rules = new ArrayList<>();

    /**
     * @param owner the builder of the layer, which reports the rules' problems
     * @param path  the section's path in the layer: empty for the application's own,
     *              {@code families.<tag>} or {@code styles.<name>}
     */
    PropertyBag(ThemeLayerBuilder owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    /** Sets the token to {@code value}. */
    public <T> void put(ThemeKey<T> key, T value) {
        Objects.requireNonNull(value, "value");
        ConfigProperty<T> property = propertyFor(key);
        add(property, property.toValue(value, owner.problemFactory.getLayerName()));
    }

    /** Sets the token to the value of the token {@code source}, as {@code token("name")} does. */
    public <T> void put(ThemeKey<T> key, ThemeKey<T> source) {
        ConfigProperty<T> property = propertyFor(key);
        add(property, property.resolveOrThrow(propertyFor(source), locationOf(property)));
    }

    /** Sets the token to what {@code computation} derives from its inherited value. */
    public <T> void put(ThemeKey<T> key, ValueComputation<T> computation) {
        Objects.requireNonNull(computation, "computation");
        ConfigProperty<T> property = propertyFor(key);
        add(property, ConfigValue.computed(computation, key.type(), key.type()));
    }

    /** Sets the font token to the family and body size of {@code font}, upright and regular. */
    public void put(ThemeKey<Font2> key, FontSpec font) {
        put(key, new Font2(font.family(), font.size(), FontStyle.PLAIN));
    }

    /** Same as {@link #put(ThemeKey, Object)}. */
    public <T> void set(ThemeKey<T> key, T value) {
        put(key, value);
    }

    /** Same as {@link #put(ThemeKey, ValueComputation)}. */
    public <T> void set(ThemeKey<T> key, ValueComputation<T> computation) {
        put(key, computation);
    }

    /** Gives the inherited font of the token the face {@code style}, keeping its family and size. */
    public void set(ThemeKey<Font2> key, FontStyle style) {
        Objects.requireNonNull(style, "style");
        add(propertyFor(key), new FontStyleValue(style));
    }

    /** Same as {@link #put(ThemeKey, ValueComputation)}: the token's value derived by {@code fallback}. */
    public <T> void define(ThemeKey<T> key, ValueComputation<T> fallback) {
        put(key, fallback);
    }

    /** The section's rules so far, as the section of the built layer. */
    Element rules() {
        return new Element(owner.problemFactory, path, new StateRules(rules), Map.of());
    }

    private <T> void add(ConfigProperty<T> property, ConfigValue<T> value) {
        owner.ensureNotBuilt();
        property.addEntry(rules, property.getName(), value, owner.problemFactory, locationOf(property),
                owner.problemFactory.getLayerName());
    }

    /** Where a theme file would write the token in this section. */
    private String locationOf(ConfigProperty<?> property) {
        String tokens = path.isEmpty() ? "tokens" : path + ".tokens";
        return tokens + "." + property.getName();
    }

    @SuppressWarnings("unchecked")
    private <T> ConfigProperty<T> propertyFor(ThemeKey<T> key) {
        ConfigProperty<?> property = ThemeTokenRegistry.findTokenByKey(Objects.requireNonNull(key, "key"));
        if (property == null) {
            throw new IllegalArgumentException(
                    owner.problemFactory.getLayerName() + " — " + key.name() + " is no theme token a layer sets");
        }
        return (ConfigProperty<T>) property;
    }
}
