package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * A typed semantic property key: its name, the scalar type of its values and its exposure.
 */
public record SemanticKey<T>(KeyName name, SemanticScalarType<T> type, SemanticPropertyExposure kind) {
    public SemanticKey {
        Objects.requireNonNull(name, "name");
        Objects.requireNonNull(type, "type");
        Objects.requireNonNull(kind, "exposure");
    }

    @Override
    public String toString() {
        return name.value();
    }

    public KeyName descriptor() {
        return name;
    }
}
