/*
 * Holds a theme as an immutable map from key name to entry and hands back typed values only when
 * the stored key's value type matches the requested one exactly. Changes go through a
 * ThemeBuilder, reached via builder() or toBuilder().
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Theme
{
    /**
     * Package-private so ThemeBuilder can copy entries directly.
     */
    final Map<String, ThemeEntry> values;


    Theme(Map<String, ThemeEntry> values)
    {
        // Map.copyOf snapshots the builder's map, so later puts on the builder do not reach this
        // theme.
        this.values = Map.copyOf(values);
    }


    public static ThemeBuilder builder()
    {
        return new ThemeBuilder();
    }


    public ThemeBuilder toBuilder()
    {
        ThemeBuilder builder = new ThemeBuilder();
        // Copies entries as they are, without the type checks put performs.
        builder.entries.putAll(this.values);
        return builder;
    }


    public <T> T get(ThemeKey<T> key)
    {
        if (key == null) throw new NullPointerException("key");

        String name = key.name();
        ThemeEntry entry = this.values.get(name);
        if (entry == null)
            throw new IllegalArgumentException("Theme value is missing: "
                                                   + name);

        Class<?> actual = entry.key.valueType();
        Class<T> expected = key.valueType();
        // Types must be equal, not merely assignable: a value stored under an Integer key cannot
        // be read through a Number key.
        if (!actual.equals(expected))
        {
            throw new IllegalArgumentException("Theme value '" + name
                                                   + "' has type "
                                                   + actual.getName()
                                                   + ", not "
                                                   + expected.getName());
        }
        return expected.cast(entry.value);
    }


    public Boolean getFlag(ThemeKey<Boolean> key)
    {
        return get(key);
    }


    /** {@link #get} under the name the layout code uses. */
    public <T> T lookup(ThemeKey<T> key)
    {
        return get(key);
    }


    public Set<ThemeKey<?>> keys()
    {
        Set<ThemeKey<?>> keys = new HashSet<>();
        for (ThemeEntry value : this.values.values())
            keys.add(value.key);
        return Set.copyOf(keys);
    }


    public boolean hasValue(ThemeKey<?> key)
    {
        if (key == null) throw new NullPointerException("key");

        ThemeEntry entry = this.values.get(key.name());
        // Same name and type test as get, but answers false instead of throwing.
        return entry != null && entry.key.valueType()
                                         .equals(key.valueType());
    }
}
