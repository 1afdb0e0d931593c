package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Sets the target's alpha.
 */
public record SetAlphaCommand(SemanticId target, long value) implements Identified {
    public SetAlphaCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SET_ALPHA;
    }
}
