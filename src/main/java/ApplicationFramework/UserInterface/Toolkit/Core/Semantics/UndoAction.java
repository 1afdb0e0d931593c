package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Undoes the target's last edit.
 */
public record UndoAction(SemanticId target) implements Identified {
    public UndoAction {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.UNDO;
    }
}
