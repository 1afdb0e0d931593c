package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.Objects;

/**
 * Moves the popup opening it names.
 */
public record PopupMoveCommand(SemanticId target, InstanceId instance) implements Identified {
    public PopupMoveCommand {
        Objects.requireNonNull(target, "target");
        Objects.requireNonNull(instance, "instance");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SHOW_ON_SCREEN;
    }
}
