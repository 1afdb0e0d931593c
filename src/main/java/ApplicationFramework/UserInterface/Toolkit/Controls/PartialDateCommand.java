package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.Objects;

/**
 * Sets the target's partial date, or clears it with an empty value.
 */
public record PartialDateCommand(SemanticId target, PartialDate value) implements Identified {
    public PartialDateCommand {
        Objects.requireNonNull(target, "target");
        Objects.requireNonNull(value, "value");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SET_PARTIAL_DATE;
    }

    /** Same as {@link #value()}. */
    public PartialDate getValue() {
        return value;
    }
}
