package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/**
 * Derives one property value from inherited values.
 *
 * <p>
 * Its return value becomes the property result.
 * </p>
 */
public abstract class ValueComputation<T>
{
    /**
     * Creates a computed-value strategy.
     */
    protected ValueComputation()
    {
    }

    /**
     * Computes one value.
     *
     * @param inherited the inherited value
     * @param context the inherited-value view for references to other properties
     * @return the computed value
     */
    public abstract T compute(
        T inherited,
        ThemeReader context);
}
