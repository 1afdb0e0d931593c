package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Sets the target's value to this row key.
 */
public record RowKeyCommand(SemanticId target, long rowKey) implements Identified {
    public RowKeyCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SET_VALUE;
    }

    public long value() {
        return rowKey;
    }

    public long getValue() {
        return rowKey;
    }
}
