package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Copies the target's selected text to the clipboard.
 */
public record CopyAction(SemanticId target) implements Identified {
    public CopyAction {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.COPY;
    }
}
