/*
 * Adapts a ValueComputation into a property expression. The inherited value is cast to the
 * computation's source type, and the computation runs against a ThemeReader built over the
 * resolver. Its output is then cast to the result type. Theme configuration errors and resolution
 * aborts pass through unchanged, while problems the reader recorded win over any result.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

final class ComputedValue<V, T> extends ConfigValue<T>
{
    private final ValueComputation<V> source;
    private final Class<V> sourceType;
    private final Class<T> resultType;

    ComputedValue(
        ValueComputation<V> source,
        Class<V> sourceType,
        Class<T> resultType)
    {
        this.source = source;
        this.sourceType = sourceType;
        this.resultType = resultType;
    }

    @Override
    T apply(T inherited, RuleResolver context)
    {
        // Class.cast lets null through, so a missing inherited value reaches the computation as
        // null; a value of the wrong type throws ClassCastException here, outside the try, so it
        // is not wrapped.
        V typed = sourceType.cast(inherited);
        // A new reader per call, so firstProblem below sees only what this computation read.
        ThemeReader reader = new ThemeReader(context);
        T result;
        // Other unchecked failures of the computation are wrapped.
        try
        {
            // A ClassCastException from this result cast is a RuntimeException, so the last catch
            // below wraps it.
            result = resultType.cast(source.compute(typed, reader));
        }
        catch (ThemeConfigurationException failure)
        {
            // Caught ahead of RuntimeException so these propagate with their own type instead of
            // being wrapped.
            throw failure;
        }
        catch (ResolutionAbort request)
        {
            throw request;
        }
        catch (RuntimeException failure)
        {
            // The message embeds the failure's toString and keeps the failure as its cause.
            throw new IllegalArgumentException(
                "the computation failed: " + failure,
                failure);
        }
        ThemeConfigurationException problem;
        // A problem recorded while reading takes precedence over the result.
        if ((problem = reader.firstProblem()) != null)
        {
            throw problem;
        }
        // The computation must yield a value.
        if (result == null)
        {
            throw new IllegalArgumentException("the computation gave no value");
        }
        return result;
    }
}
