package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.Objects;

/**
 * Sets the target's date, or clears it with an empty value.
 */
public record DateCommand(SemanticId target, DateSelectorValue value) implements Identified {
    public DateCommand {
        Objects.requireNonNull(target, "target");
        Objects.requireNonNull(value, "value");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SET_DATE;
    }

    /** Same as {@link #value()}. */
    public DateSelectorValue getValue() {
        return value;
    }
}
