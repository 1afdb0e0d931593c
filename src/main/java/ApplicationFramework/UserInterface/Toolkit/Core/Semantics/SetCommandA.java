package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Activates the item with this key.
 */
public record SetCommandA(SemanticId target, long key) implements Identified {
    public SetCommandA {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.ACTIVATE;
    }
}
