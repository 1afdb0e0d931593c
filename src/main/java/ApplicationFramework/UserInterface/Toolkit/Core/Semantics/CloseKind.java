package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Closes the target window.
 */
public record CloseKind(SemanticId target) implements Identified {
    public CloseKind {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.CLOSE;
    }
}
