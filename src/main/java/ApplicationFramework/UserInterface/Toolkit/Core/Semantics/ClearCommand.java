package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Clears the target's selection.
 */
public record ClearCommand(SemanticId target) implements Identified {
    public ClearCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.CLEAR_SELECTION;
    }
}
