package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * One property of a semantic node: a key and its value.
 */
public record PropertyValue<T>(SemanticKey<T> key, T value) {
    public PropertyValue {
        Objects.requireNonNull(key, "key");
        Objects.requireNonNull(value, "value");
    }
}
