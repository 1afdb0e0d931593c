package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Resizes the column with this key to a width.
 */
public record ScrollCommand(SemanticId target, long key, int offset) implements Identified {
    public ScrollCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SET_VALUE;
    }

    public long columnKey() {
        return key;
    }

    public int width() {
        return offset;
    }
}
