package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Scrolls the target to a position.
 */
public record ScrollToCommand(SemanticId target, long position) implements Identified {
    public ScrollToCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SCROLL_INTO_VIEW;
    }

    public long offset() {
        return position;
    }

    public long key() {
        return position;
    }
}
