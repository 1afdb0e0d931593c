/*
 * Collects a factory for each kind of assignment expression: constant, color literal, integer
 * offset, reference, color reference and computed. They share one abstract apply that maps the
 * inherited value to the new one, with a RuleResolver for lookups. Subclasses override
 * description, rank and isColor. The defaults here give no description, rank zero and a non-color
 * value.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

import java.util.Optional;

/**
 * Computes one property value relative to its inherited value.
 *
 * <p>
 * Implements the allowed assignment expressions.
 * </p>
 */
abstract class ConfigValue<T>
{
    static <T> ConfigValue<T> constant(T value)
    {
        return new ConstantTransform<>(value);
    }

    static ConfigValue<ArgbColor> colorLiteral(ArgbColor value)
    {
        return new ColorLiteralValue(value);
    }

    /**
     * FixedIntegerSetting uses this so a configured integer becomes an offset expression instead
     * of a constant.
     */
    static ConfigValue<Integer> intOffset(int delta)
    {
        return new IntOffsetTransform(delta);
    }

    static <T> ConfigValue<T> reference(
        ConfigProperty<?> field,
        Class<T> type)
    {
        return new ReferenceValue<>(field, type);
    }

    static ConfigValue<ArgbColor> colorField(ConfigProperty<?> field)
    {
        return new ColorFieldValue(field);
    }

    static <V, T> ConfigValue<T> computed(
        ValueComputation<V> computation,
        Class<V> sourceType,
        Class<T> resultType)
    {
        return new ComputedValue<>(computation, sourceType, resultType);
    }

    /**
     * Implementations receive the value inherited from earlier rules plus a resolver for reading
     * other properties, and return the property's new value.
     */
    abstract T apply(T inherited, RuleResolver context);

    Optional<String> description()
    {
        return Optional.empty();
    }

    /** The raw text of the expression, as {@link #description()} gives it. */
    Optional<String> getRawText()
    {
        return description();
    }

    int rank()
    {
        return 0;
    }

    boolean isColor()
    {
        return false;
    }
}
