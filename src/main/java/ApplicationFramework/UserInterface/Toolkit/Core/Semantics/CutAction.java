package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Cuts the target's selected text to the clipboard.
 */
public record CutAction(SemanticId target) implements Identified {
    public CutAction {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.CUT;
    }
}
