package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Collapses a range of the target.
 */
public record CollapseRangeCommand(SemanticId target, long start, long end) implements Identified {
    public CollapseRangeCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.COLLAPSE;
    }
}
