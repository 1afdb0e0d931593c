package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Attaches the target's view to the tail of its content.
 */
public record UndoCommand(SemanticId target) implements Identified {
    public UndoCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SCROLL_INTO_VIEW;
    }
}
