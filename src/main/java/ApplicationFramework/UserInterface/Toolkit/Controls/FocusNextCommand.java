package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.Objects;

/**
 * Moves focus from the target to the next focusable control.
 */
public record FocusNextCommand(SemanticId target) implements Identified {
    public FocusNextCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.FOCUS;
    }
}
