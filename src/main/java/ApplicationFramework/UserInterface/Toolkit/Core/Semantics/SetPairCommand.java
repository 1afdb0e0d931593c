package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Sets a pair of values of the target.
 */
public record SetPairCommand(SemanticId target, long first, long second) implements Identified {
    public SetPairCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SET_VALUE;
    }
}
