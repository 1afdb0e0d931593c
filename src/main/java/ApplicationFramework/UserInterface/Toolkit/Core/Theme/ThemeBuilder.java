/*
 * Collects typed theme entries keyed by name, checking each value against its key's type and
 * refusing to reuse a name with a different type, then snapshots them into a Theme.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class ThemeBuilder
{
    /**
     * Insertion-ordered; putting an existing name again replaces its entry but keeps its original
     * position.
     */
    final Map<String, ThemeEntry> entries = new LinkedHashMap<>();


    public <T> ThemeBuilder put(ThemeKey<T> key, T value)
    {
        if (key == null) throw new NullPointerException("key");
        if (value == null) throw new NullPointerException("value");

        String name = key.name();
        Class<T> type = key.valueType();
        if (!type.isInstance(value))
        {
            throw new IllegalArgumentException("Value for '" + name
                                                   + "' must be a "
                                                   + type.getName());
        }

        // A second put under the same name and type overwrites the value; a different type throws
        // and leaves the old entry.
        ThemeEntry existing = this.entries.get(name);
        if (existing != null)
        {
            Class<?> oldType = existing.key.valueType();
            if (!oldType.equals(type))
            {
                throw new IllegalArgumentException("Theme key '" + name
                                                       + "' was already "
                                                       + "defined with type "
                                                       + oldType.getName());
            }
        }
        this.entries.put(name, new ThemeEntry(key, value));
        return this;
    }


    public ThemeBuilder putAll(Theme source)
    {
        Objects.requireNonNull(source, "source");
        // Each entry goes through get and put, so it is type-checked again; a conflict throws
        // partway, leaving the entries copied before it in place.
        for (ThemeEntry value : source.values.values())
            copyFrom(source, value.key());
        return this;
    }


    /**
     * Generic helper ties the key's T to the value read, so put accepts it.
     */
    private <T> void copyFrom(Theme source, ThemeKey<T> key)
    {
        put(key, source.get(key));
    }


    public Theme build()
    {
        return new Theme(this.entries);
    }
}
