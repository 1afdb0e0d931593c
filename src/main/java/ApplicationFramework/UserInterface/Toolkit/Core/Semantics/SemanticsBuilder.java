package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Collects property values for a {@link SemanticPropertyMap}. A value put under a key name that is
 * already present replaces the earlier one in its place.
 */
public final class SemanticsBuilder {
    private final ArrayList<PropertyValue<?>> values = new ArrayList<>();
    /**
     * When the built values equal this map's, build returns this map itself, so an unchanged
     * rebuild shares its array.
     */
    private final SemanticPropertyMap reuse;

    public SemanticsBuilder() {
        this.reuse = null;
    }

    public SemanticsBuilder(SemanticPropertyMap reuse) {
        this.reuse = Objects.requireNonNull(reuse, "reuse hint");
    }

    /**
     * The value is checked against the key's scalar type here, so a wrong type fails at the put
     * rather than at a later read.
     */
    public <T> SemanticsBuilder put(SemanticKey<T> key, T value) {
        SemanticKey<T> property = Objects.requireNonNull(key, "property");
        Objects.requireNonNull(value, "semantic property value");
        PropertyValue<T> entry = new PropertyValue<>(property, property.type().coerce(value));
        for (int index = 0; index < values.size(); index++) {
            if (values.get(index).key().name().equals(property.name())) {
                values.set(index, entry);
                return this;
            }
        }
        values.add(entry);
        return this;
    }

    public <T> SemanticsBuilder set(SemanticKey<T> key, T value) {
        return put(key, value);
    }

    public SemanticPropertyMap build() {
        PropertyValue<?>[] built = values.toArray(new PropertyValue<?>[0]);
        if (reuse != null && Arrays.equals(built, reuse.values)) {
            return reuse;
        }
        return built.length == 0 ? SemanticPropertyMap.EMPTY : new SemanticPropertyMap(built);
    }

    public SemanticPropertyMap toMap() {
        return build();
    }
}
