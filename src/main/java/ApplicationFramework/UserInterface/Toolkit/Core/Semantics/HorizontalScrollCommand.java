package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Scrolls the target horizontally to an offset.
 */
public record HorizontalScrollCommand(SemanticId target, int offset) implements Identified {
    public HorizontalScrollCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SCROLL_HORIZONTAL;
    }

    public int getOffset() {
        return offset;
    }
}
