package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Objects;

/**
 * The outcome of converting a single value: the typed value produced, or a problem
 * saying why there is none.
 *
 * <p>Exactly one side exists. The fields are private so no caller can read the value out
 * of a refusal.
 *
 * @param <T> the typed value a conversion produces
 */
public final class ConversionResult<T>
{
    private final T value;
    private final FieldProblem refusal;

    private ConversionResult(final T value, final FieldProblem refusal)
    {
        this.value = value;
        this.refusal = refusal;
    }

    /**
     * A conversion that yielded {@code value}.
     *
     * @param value the value produced
     *
     * @return the converted result
     */
    public static <T> ConversionResult<T> ofValue(final T value)
    {
        // A converted result never holds null, so refusal alone tells the two kinds apart.
        return new ConversionResult<T>(Objects.requireNonNull(value, "value"), null);
    }

    /**
     * A conversion that was refused for the given reason.
     *
     * @param message the human-readable message
     *
     * @return the refused result
     */
    public static <T> ConversionResult<T> ofRefusal(final CharSequence message)
    {
        return new ConversionResult<T>(null, FieldProblem.error(message));
    }

    /**
     * Whether this result converted rather than refused.
     *
     * @return true if the conversion succeeded; false if it was refused
     */
    public boolean isConverted()
    {
        // Only ofRefusal sets a refusal, so a null refusal means converted.
        return this.refusal == null;
    }

    /**
     * Gets the converted value; present exactly when this result converted.
     *
     * @return the converted value
     *
     * @throws IllegalStateException if the value was not converted
     */
    public T getValue()
    {
        if (this.refusal != null)
        {
            final String message = this.refusal.getMessage();
            throw new IllegalStateException("the value was refused: " + message);
        }
        return this.value;
    }

    /**
     * Gets the reason the conversion was refused; present exactly when the value was not
     * converted.
     *
     * @return the reason the conversion was refused
     *
     * @throws IllegalStateException if the value was converted
     */
    public FieldProblem getRefusal()
    {
        if (this.refusal == null)
        {
            throw new IllegalStateException("the value was converted");
        }
        return this.refusal;
    }

    /**
     * Whether the object equals this object.
     *
     * @param other The other object to compare with.
     *
     * @return True if the other object equals this object.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public boolean equals(final Object other)
    {
        // The type argument is erased, so results built for different T are equal when their
        // values or refusals are equal.
        return ((other instanceof ConversionResult) &&
            (Objects.equals(this.value, ((ConversionResult) (other)).value) &&
                Objects.equals(this.refusal, ((ConversionResult) other).refusal)));
    }

    /**
     * What the object's hash code is.
     *
     * @return What the object's hash code is.
     */
    @Override
    public int hashCode()
    {
        // A converted result hashes to 31 times its value's hash; a refused one to its refusal's
        // hash alone.
        return 31 * Objects.hashCode(this.value) + Objects.hashCode(this.refusal);
    }

    /**
     * The result as text: the converted value or the refusal's message.
     *
     * @return the object's text form
     */
    @Override
    public String toString()
    {
        return (this.refusal == null) ? "converted: " + this.value :
            "refused: " + this.refusal.getMessage();
    }
}
