package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Expands or collapses the item with this key.
 */
public record BoolCommand(SemanticId target, long value, boolean flag) implements Identified {
    public BoolCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.EXPAND;
    }

    public long nodeKey() {
        return value;
    }

    public boolean expanded() {
        return flag;
    }
}
