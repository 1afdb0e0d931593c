package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Scrolls the target vertically to an offset.
 */
public record ScrollOffsetCommand(SemanticId target, int offset) implements Identified {
    public ScrollOffsetCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SCROLL_VERTICAL;
    }

    public int getOffset() {
        return offset;
    }
}
