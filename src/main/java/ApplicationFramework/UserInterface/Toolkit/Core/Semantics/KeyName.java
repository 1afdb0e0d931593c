package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * The name of a semantic property; property maps look values up by it.
 */
public record KeyName(String value) {
    public KeyName {
        Objects.requireNonNull(value, "name");
    }

    @Override
    public String toString() {
        return value;
    }
}
