package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Scrolls the row of this node into view.
 */
public record ScrollCommand2(SemanticId target, long nodeKey) implements Identified {
    public ScrollCommand2 {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SCROLL_INTO_VIEW;
    }
}
