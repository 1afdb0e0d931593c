package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Invokes the header of the column with this key.
 */
public record LongValueCommand(SemanticId target, long value) implements Identified {
    public LongValueCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.INVOKE;
    }

    public long columnKey() {
        return value;
    }
}
