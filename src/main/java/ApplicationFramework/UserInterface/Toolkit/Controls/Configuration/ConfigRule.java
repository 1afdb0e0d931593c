package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/**
 * One configured assignment: the value a layer gives a property's key, with the layer that wrote
 * it and where. Rules compare by identity, so two equal assignments from different places stay
 * apart.
 */
final class ConfigRule<T> {

    private final ConfigProperty<T> property;
    private final String key;
    private final ConfigValue<T> value;
    private final ThemeProblemFactory source;
    private final String location;
    private final String sourceId;

    /**
     * @param property the property assigned
     * @param key the rule's name: the property name, or it and the dotted part it sets
     * @param value the assigned expression
     * @param source the layer the rule came from, which raises its problems
     * @param location the dotted path in the layer where the value was written; problems are
     *        reported there
     * @param sourceId the source or palette name handed on by the property that parsed the rule
     */
    ConfigRule(ConfigProperty<T> property, String key, ConfigValue<T> value, ThemeProblemFactory source,
            String location, String sourceId) {
        this.property = property;
        this.key = key;
        this.value = value;
        this.source = source;
        this.location = location;
        this.sourceId = sourceId;
    }

    ConfigProperty<T> property() {
        return property;
    }

    ConfigProperty<T> getProperty() {
        return property;
    }

    String getKey() {
        return key;
    }

    ConfigValue<T> getValue() {
        return value;
    }

    ThemeProblemFactory getSource() {
        return source;
    }

    String getLocation() {
        return location;
    }

    /** Same as {@link #getLocation}: the dotted path the rule assigns. */
    String getPath() {
        return location;
    }

    /**
     * The value after this rule, from the value before it. A problem the expression raises is
     * reported at this rule's location.
     */
    T apply(T inherited, RuleResolver context, String scope) {
        try {
            return value.apply(inherited, context);
        } catch (ThemeProblemException failure) {
            throw ConfigErrors.withCause(errorFor(failure.problem, scope), failure);
        }
    }

    /** {@code message} located at this rule, with the scope it was resolved in when there is one. */
    ThemeConfigurationException errorFor(ConfigErrors message, String scope) {
        if (scope == null || scope.isEmpty()) {
            return source.problem(location, message);
        }
        return source.problem(location, ConfigErrors.of(ThemeProblemKind.AT_LEVEL, message, scope));
    }

    /** {@code message} located at this rule, resolved in {@code scope}. */
    ThemeConfigurationException describe(ConfigErrors message, String scope) {
        return errorFor(message, scope);
    }
}
