package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Activates the target.
 */
public record BlurCommand(SemanticId target) implements Identified {
    public BlurCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.ACTIVATE;
    }
}
