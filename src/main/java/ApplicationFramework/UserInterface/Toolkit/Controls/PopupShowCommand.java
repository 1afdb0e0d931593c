package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.Objects;

/**
 * Closes the popup opening it names; popup surfaces ignore commands naming another opening.
 */
public record PopupShowCommand(SemanticId target, InstanceId instance) implements Identified {
    public PopupShowCommand {
        Objects.requireNonNull(target, "target");
        Objects.requireNonNull(instance, "instance");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.DISMISS;
    }

    /** Returns the popup opening the command names. */
    public InstanceId getInstanceId() {
        return instance;
    }
}
