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
        // activeTarget must be non-null here. Re-activating the current target fires no listener
        // and invalidates nothing.
        if(this.owner.host.activeTarget.equals(this.target))
            return Outcome.NONE;

        // The listener runs before activeTarget is updated, so during the callback the host still
        // reports the previous target.
        this.owner.host.targetListener.onTargetChanged(this.target);
        this.owner.host.activeTarget = this.target;
        return(Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS));
    }

    @Override
    boolean isBlocking() {
        return true;
    }
}
