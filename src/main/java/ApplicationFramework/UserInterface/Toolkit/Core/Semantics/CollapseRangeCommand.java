package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Collapses a range of the target.
 */
public record CollapseRangeCommand(SemanticId target, long start, long end) implements Identified {
    public CollapseRangeCommand {
        Objects.requireNonNull(target, "target");
    }

    /** The row key of the cell a table reveals: the start. */
    public long rowKey() {
        return start;
    }

    /** The column key of the cell a table reveals: the end. */
    public long columnKey() {
        return end;
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.COLLAPSE;
    }
}
