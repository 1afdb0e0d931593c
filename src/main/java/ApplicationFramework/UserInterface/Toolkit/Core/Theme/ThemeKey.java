package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import java.util.Objects;

/**
 * Names one theme value and the exact class that value must have.
 */
public record ThemeKey<T>(String name, Class<T> valueType)
{
    public ThemeKey
    {
        Objects.requireNonNull(name, "name");
        Objects.requireNonNull(valueType, "valueType");
    }


    public String getName()
    {
        return this.name;
    }


    public Class<T> type()
    {
        return this.valueType;
    }


    /**
     * The value class, which two keys must share for one to stand for the other.
     */
    public Class<T> identity()
    {
        return this.valueType;
    }
}
