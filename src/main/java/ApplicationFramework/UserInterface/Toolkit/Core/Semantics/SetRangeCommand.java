package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Sets the target's range.
 */
public record SetRangeCommand(SemanticId target, long start, long end) implements Identified {
    public SetRangeCommand {
        Objects.requireNonNull(target, "target");
    }

    /** The row key of the cell a table scrolls to: the start. */
    public long rowKey() {
        return start;
    }

    /** The column key of the cell a table scrolls to: the end. */
    public long columnKey() {
        return end;
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SET_RANGE;
    }
}
