package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Sets the target's number.
 */
public record SetNumberCommand(SemanticId target, long value) implements Identified {
    public SetNumberCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SET_VALUE;
    }
}
