/*
 * An expression that reads another property's resolved value through the RuleResolver and casts it
 * to the expected type. Its description is the referenced property's name.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.Optional;

class ReferenceValue<T> extends ConfigValue<T>
{
    private final ConfigProperty<?> property;
    private final Class<T> type;

    ReferenceValue(ConfigProperty<?> property, Class<T> type)
    {
        this.property = property;
        this.type = type;
    }

    @Override
    T apply(T inherited, RuleResolver context)
    {
        // A value of another type fails at the cast below with ClassCastException.
        Object resolved = context.resolve(property);
        return type.cast(resolved);
    }

    @Override
    Optional<String> description()
    {
        return Optional.of(property.getName());
    }
}
