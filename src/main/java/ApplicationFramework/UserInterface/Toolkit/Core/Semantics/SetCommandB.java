package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Opens the editor of one cell.
 */
public record SetCommandB(SemanticId target, long rowKey, long columnKey) implements Identified {
    public SetCommandB {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.ACTIVATE;
    }
}
