package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.Objects;

/**
 * Moves menu-bar focus to the target menu while the popup opening it names is open.
 */
public record PopupToggleCommand(SemanticId target, InstanceId instance) implements Identified {
    public PopupToggleCommand {
        Objects.requireNonNull(target, "target");
        Objects.requireNonNull(instance, "instance");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.FOCUS;
    }

    /** Returns the popup opening the command names. */
    public InstanceId getInstanceId() {
        return instance;
    }
}
