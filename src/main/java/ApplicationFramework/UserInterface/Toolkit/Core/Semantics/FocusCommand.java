package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Moves focus to the target.
 */
public record FocusCommand(SemanticId target) implements Identified {
    public FocusCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.FOCUS;
    }
}
