package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Selects everything in the target.
 */
public record SelectAllCommand(SemanticId target) implements Identified {
    public SelectAllCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SELECT;
    }
}
