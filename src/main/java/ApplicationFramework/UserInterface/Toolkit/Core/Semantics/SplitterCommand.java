package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Moves the target's divider to a position.
 */
public record SplitterCommand(SemanticId target, int position) implements Identified {
    public SplitterCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SET_VALUE;
    }
}
