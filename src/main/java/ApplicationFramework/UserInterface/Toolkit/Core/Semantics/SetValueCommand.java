package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Selects the item with this key.
 */
public record SetValueCommand(SemanticId target, long value) implements Identified {
    public SetValueCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SELECT;
    }

    public long key() {
        return value;
    }

    public long nodeKey() {
        return value;
    }
}
