package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Selects the text between an anchor (start) and a caret (end) of the target.
 */
public record SelectCommand(SemanticId target, long start, long end) implements Identified {
    public SelectCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SET_SELECTION;
    }

    public long anchor() {
        return start;
    }

    public long caret() {
        return end;
    }
}
