package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Sets the target's range.
 */
public record SetRangeCommand(SemanticId target, long start, long end) implements Identified {
    public SetRangeCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SET_RANGE;
    }
}
