package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Redoes the target's last undone edit.
 */
public record RedoAction(SemanticId target) implements Identified {
    public RedoAction {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.REDO;
    }
}
