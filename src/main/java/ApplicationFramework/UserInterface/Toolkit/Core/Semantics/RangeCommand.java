package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Selects the cell at a node key and a column key.
 */
public record RangeCommand(SemanticId target, long start, long end) implements Identified {
    public RangeCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SELECT;
    }

    public long nodeKey() {
        return start;
    }

    public long columnKey() {
        return end;
    }
}
