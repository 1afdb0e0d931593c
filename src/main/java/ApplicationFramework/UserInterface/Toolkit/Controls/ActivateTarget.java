package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

// Makes the target the active one; nothing changes when it already is.
final class ActivateTarget extends DelegatingBase {
    private final ControlTree target;
    final FocusRouter owner;

    /**
     * Creates a <code>ActivateTarget</code>.
     */
    ActivateTarget(final FocusRouter owner, final ControlTree target) {
        Objects.requireNonNull(owner);
        this.owner = owner;
        super();
        this.target = target;
    }

    @Override
    public Outcome effectKind() {
        // Re-installing the bindings already active invalidates nothing.
        if(this.owner.host.getActiveBindings().equals(this.target))
            return Outcome.NONE;

        // The window takes the bindings: its default and cancel commands and key bindings.
        this.owner.host.installBindings(this.target);
        return(Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS));
    }

    @Override
    boolean isBlocking() {
        return true;
    }
}
