package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Double-clicks the target.
 */
public record DoubleClickCommand(SemanticId target) implements Identified {
    public DoubleClickCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.ACTIVATE;
    }
}
