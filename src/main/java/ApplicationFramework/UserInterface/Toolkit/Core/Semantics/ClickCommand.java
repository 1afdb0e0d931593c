package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Clicks the target.
 */
public record ClickCommand(SemanticId target) implements Identified {
    public ClickCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.ACTIVATE;
    }
}
