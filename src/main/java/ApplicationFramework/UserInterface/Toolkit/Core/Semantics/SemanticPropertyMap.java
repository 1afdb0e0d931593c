/*
 * Holds semantic property values in one array and looks them up by key name. Lookups go through
 * indexOf, which uses a hash index for maps of 16 or more entries and a linear scan otherwise.
 * Each lookup then checks that the stored key equals the requested key before coercing the value
 * with the requested key's scalar type. filter and with return new instances, and with goes
 * through a SemanticsBuilder seeded with a reuse source. The list view from getProperties is built
 * once and then cached.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public final class SemanticPropertyMap {
    private static final int INDEX_THRESHOLD = 16;
    private static final PropertyValue<?>[] NO_VALUES = new PropertyValue[0];
    /**
     * Shared empty instance returned by empty and create, and by filter whenever nothing is kept.
     */
    static final SemanticPropertyMap EMPTY = new SemanticPropertyMap(NO_VALUES);

    /**
     * Package-visible and kept exactly as passed in, not copied. Code that builds a map hands over
     * the array and must not change it afterwards, since the index and the cached list are derived
     * from it.
     */
    final PropertyValue<?>[] values;
    private final Map<KeyName, Integer> indexMap;
    /**
     * Volatile so that a list published by buildProperties is seen fully by other threads. It
     * stays null until first requested, except for empty maps.
     */
    private volatile List<PropertyValue<?>> cachedList;

    SemanticPropertyMap(PropertyValue<?>[] ownedValues) {
        this.values = Objects.requireNonNull(ownedValues, "owned values");
        for (PropertyValue<?> value : this.values) {
            Objects.requireNonNull(value, "semantic property value");
        }
        this.indexMap = buildIndex(this.values);
        if (this.values.length == 0) {
            // Empty maps start with their list ready, so getProperties never takes the lock for
            // them.
            this.cachedList = List.of();
        }
    }

    public static SemanticPropertyMap empty() {
        return EMPTY;
    }

    public static SemanticPropertyMap create() {
        return empty();
    }

    public static SemanticsBuilder builder() {
        return new SemanticsBuilder();
    }

    public static SemanticsBuilder builder(SemanticPropertyMap source) {
        return builderFrom(source);
    }

    public static SemanticsBuilder builderFrom(SemanticPropertyMap source) {
        return new SemanticsBuilder(Objects.requireNonNull(source, "reuse hint"));
    }

    public int size() {
        return values.length;
    }

    public boolean isEmpty() {
        return values.length == 0;
    }

    /**
     * Lock-free fast path: reads the volatile field once and falls into the synchronized builder
     * only while the list is still null.
     */
    public List<PropertyValue<?>> getProperties() {
        List<PropertyValue<?>> list = cachedList;
        return (list != null) ? list : buildProperties();
    }

    public List<PropertyValue<?>> entries() {
        return getProperties();
    }

    public List<PropertyValue<?>> values() {
        return getProperties();
    }

    /**
     * Rechecks under the lock so two racing callers end up sharing one list instead of each
     * publishing their own. The list wraps the array without copying it.
     */
    private synchronized List<PropertyValue<?>> buildProperties() {
        List<PropertyValue<?>> list = cachedList;
        if (list != null) {
            return list;
        }
        list = Collections.unmodifiableList(Arrays.asList(values));
        cachedList = list;
        return list;
    }

    /**
     * Finds the slot by name, then requires the full key to be equal. A stored key with the same
     * name but a different definition gives false here, whereas findValue and requireValue throw
     * IllegalArgumentException for it.
     */
    public boolean containsProperty(SemanticKey<?> property) {
        SemanticKey<?> requestedProperty = Objects.requireNonNull(property, "property");
        int index = indexOf(requestedProperty.name());
        if (index < 0) {
            return false;
        }

        PropertyValue<?> value = values[index];
        return value.key().equals(requestedProperty);
    }

    public <T> Optional<T> findValue(SemanticKey<T> property) {
        SemanticKey<T> requestedProperty = Objects.requireNonNull(property, "property");
        int index = indexOf(requestedProperty.name());
        if (index < 0) {
            return Optional.empty();
        }

        @SuppressWarnings("unchecked")
        PropertyValue<T> value = (PropertyValue<T>) values[index];
        checkSameDefinition(requestedProperty, value.key());
        // The stored value passes through the requested key's type, so a value that type does not
        // accept throws IllegalArgumentException.
        return Optional.of(requestedProperty.type().coerce(value.value()));
    }

    public boolean has(SemanticKey<?> property) {
        return containsProperty(property);
    }

    public <T> Optional<T> find(SemanticKey<T> property) {
        return findValue(property);
    }

    public <T> Optional<T> findProperty(SemanticKey<T> property) {
        return findValue(property);
    }

    public <T> Optional<T> get(SemanticKey<T> property) {
        return findValue(property);
    }

    /**
     * Like findValue, but throws NoSuchElementException when no stored key has the requested name.
     */
    public <T> T requireValue(SemanticKey<T> property) {
        SemanticKey<T> requestedProperty = Objects.requireNonNull(property, "property");
        int index = indexOf(requestedProperty.name());
        if (index < 0) {
            throw new NoSuchElementException("No semantic property: " + requestedProperty);
        }

        @SuppressWarnings("unchecked")
        PropertyValue<T> value = (PropertyValue<T>) values[index];
        checkSameDefinition(requestedProperty, value.key());
        return requestedProperty.type().coerce(value.value());
    }

    /**
     * Keeps the entries whose full key is in the set, in their original order. The result array is
     * allocated at full length on the first kept entry and then trimmed. With five entries and two
     * kept, a five-slot array is copied into a two-slot one; keeping all five reuses the array
     * directly. Keeping none returns EMPTY.
     */
    public SemanticPropertyMap filter(Set<SemanticKey<?>> properties) {
        Set<SemanticKey<?>> requestedProperties = Objects.requireNonNull(properties, "properties");
        if (values.length == 0) {
            return EMPTY;
        }

        PropertyValue<?>[] retained = null;
        int retainedCount = 0;
        for (PropertyValue<?> value : values) {
            if (requestedProperties.contains(value.key())) {
                if (retained == null) {
                    retained = new PropertyValue<?>[values.length];
                }
                retained[retainedCount] = value;
                retainedCount++;
            }
        }
        if (retained == null) {
            return EMPTY;
        }
        PropertyValue<?>[] ownedValues = (retainedCount == retained.length) ? retained : truncate(retained, retainedCount, retainedCount);
        return new SemanticPropertyMap(ownedValues);
    }

    public SemanticPropertyMap restrictTo(Set<SemanticKey<?>> properties) {
        return filter(properties);
    }

    public <T> SemanticPropertyMap with(SemanticKey<T> property, T value) {
        return withReusing(property, value, this);
    }

    public <T> SemanticPropertyMap with(SemanticKey<T> property, T value, SemanticPropertyMap source) {
        return withReusing(property, value, source);
    }

    /**
     * Copies every entry of this map into a builder created from source, then puts the new pair
     * last. What happens when the key is already present is decided by SemanticsBuilder.put.
     */
    public <T> SemanticPropertyMap withReusing(SemanticKey<T> property, T value, SemanticPropertyMap source) {
        SemanticsBuilder builder = builderFrom(Objects.requireNonNull(source, "reuseHint"));
        for (PropertyValue<?> existingValue : values) {
            copyInto(builder, existingValue);
        }
        builder.put(property, value);
        return builder.build();
    }

    private static <T> void copyInto(SemanticsBuilder builder, PropertyValue<T> value) {
        builder.put(value.key(), value.value());
    }

    /**
     * True only when both maps use the very same array object, not merely equal contents.
     */
    boolean sharesValuesWith(SemanticPropertyMap source) {
        return source != null && values == source.values;
    }

    /**
     * Returns the slot for a name, or -1 when no entry has it. Without an index, the scan returns
     * the first matching slot.
     */
    private int indexOf(KeyName name) {
        if (indexMap != null) {
            Integer index = indexMap.get(name);
            return (index == null) ? -1 : index.intValue();
        }

        for (int index = 0, count = values.length; index < count; index++) {
            if (values[index].key().name().equals(name)) {
                return index;
            }
        }
        return -1;
    }

    // Small maps are searched linearly and get no index.
    private static Map<KeyName, Integer> buildIndex(PropertyValue<?>[] ownedValues) {
        if (ownedValues.length < INDEX_THRESHOLD) {
            return null;
        }

        // For 16 or more entries each key name maps to its slot; if two entries share a name, the
        // later slot is kept.
        Map<KeyName, Integer> index = new HashMap<>();
        for (int slot = 0; slot < ownedValues.length; slot++) {
            index.put(ownedValues[slot].key().name(), Integer.valueOf(slot));
        }
        return index;
    }

    /**
     * Calls existing.equals(requested), so the stored key decides what counts as the same
     * definition.
     */
    private static void checkSameDefinition(SemanticKey<?> requested, SemanticKey<?> existing) {
        if (existing.equals(requested)) {
            return;
        }
        throw new IllegalArgumentException(
                "conflicting semantic property definition for " + requested.name());
    }

    /**
     * Copies the first count entries into a new array of the given length; filter passes the same
     * number for both.
     */
    private static PropertyValue<?>[] truncate(PropertyValue<?>[] source, int length, int count) {
        PropertyValue<?>[] result = new PropertyValue<?>[length];
        System.arraycopy(source, 0, result, 0, count);
        return result;
    }
}
