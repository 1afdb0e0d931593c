package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Brings the item with this key into view.
 */
public record ExpandCommand(SemanticId target, long value) implements Identified {
    public ExpandCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SHOW_ON_SCREEN;
    }

    public long key() {
        return value;
    }

    public long nodeKey() {
        return value;
    }
}
