package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;
import java.util.OptionalLong;

/**
 * Changes the target's row selection. ADD and REMOVE take a row key, CLEAR and ALL none; any
 * other pairing throws IllegalArgumentException.
 */
public record RowKeyOptionalCommand(SemanticId target, RowSelectionOperation operation, OptionalLong rowKey) implements Identified {
    public RowKeyOptionalCommand {
        Objects.requireNonNull(target, "target");
        Objects.requireNonNull(operation, "operation").checkRowKey(rowKey);
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SELECT;
    }
}
