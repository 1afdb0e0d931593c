package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.Objects;

/**
 * Invokes the target item of the popup opening it names; items ignore commands naming another opening.
 */
public record PopupHideCommand(SemanticId target, InstanceId instance) implements Identified {
    public PopupHideCommand {
        Objects.requireNonNull(target, "target");
        Objects.requireNonNull(instance, "instance");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.INVOKE;
    }

    /** Returns the popup opening the command names. */
    public InstanceId getInstanceId() {
        return instance;
    }

    /** Same as {@link #getInstanceId()}. */
    public InstanceId getOpeningId() {
        return instance;
    }

    /** Same as {@link #getInstanceId()}. */
    public InstanceId getPopupInstanceId() {
        return instance;
    }

    /** Same as {@link #getInstanceId()}. */
    public InstanceId instanceId() {
        return instance;
    }
}
