package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A value kind whose values are each written as one fixed word. */
class MappedValueType<T> extends ValueType<T> {

    /** The Java value of each word, in the order given. */
    private final Map<String, T> mapping;

    MappedValueType(String name, Class<T> valueType, Map<String, T> mapping) {
        super(name, 8, valueType);
        this.mapping = new LinkedHashMap<>(mapping);
    }

    @Override
    public T parse(PropertyValue value) {
        if (value.tokens().size() == 1) {
            T mapped = mapping.get(value.tokens().getFirst());
            if (mapped != null) {
                return mapped;
            }
        }
        throw new IllegalArgumentException("expected one of " + String.join(", ", mapping.keySet()));
    }

    @Override
    public String format(T value) {
        validate(value);
        for (Map.Entry<String, T> entry : mapping.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        throw new IllegalArgumentException("no word stands for " + value);
    }

    @Override
    public <R> R accept(ValueVisitor<R> visitor) {
        return visitor.visitList(List.copyOf(mapping.keySet()));
    }
}
