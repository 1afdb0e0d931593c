package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Sets the target's range.
 */
public record RangeSetCommand(SemanticId target, long start, long end) implements Identified {
    public RangeSetCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SET_RANGE;
    }

    public long startKey() {
        return start;
    }

    public long endKey() {
        return end;
    }
}
