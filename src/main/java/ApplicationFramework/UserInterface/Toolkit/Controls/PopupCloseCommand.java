package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.Objects;

/**
 * Moves focus to the target inside the popup opening it names.
 */
public record PopupCloseCommand(SemanticId target, InstanceId instance) implements Identified {
    public PopupCloseCommand {
        Objects.requireNonNull(target, "target");
        Objects.requireNonNull(instance, "instance");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.FOCUS;
    }
}
