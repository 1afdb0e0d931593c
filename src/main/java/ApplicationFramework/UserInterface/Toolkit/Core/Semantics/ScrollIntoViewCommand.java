package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Scrolls the row of this node into view.
 */
public record ScrollIntoViewCommand(SemanticId target, long nodeKey) implements Identified {
    public ScrollIntoViewCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SCROLL_INTO_VIEW;
    }
}
