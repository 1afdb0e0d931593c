package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * The window gained or lost activation: records it where {@link WindowContent#isActive()} and
 * the focus tween read it, then hands the change to the atmosphere animation.
 */
final class WindowActivation extends DelegatingBase {

    final WindowContent owner;

    private final boolean active;

    private final Mutation atmosphere;

    WindowActivation(WindowContent owner, boolean active, Mutation atmosphere) {
        this.owner = Objects.requireNonNull(owner);
        this.active = active;
        this.atmosphere = Objects.requireNonNull(atmosphere, "atmosphere");
    }

    @Override
    boolean isReversible() {
        return false;
    }

    @Override
    public Outcome effectKind() {
        boolean changed = owner.active != active;
        owner.active = active;
        Outcome outcome = owner.setActive(active);
        if (changed) {
            // The window's activation is part of its semantics.
            outcome = outcome.merge(Outcome.of(InvalidationKind.SEMANTICS));
        }
        return outcome.merge(atmosphere.effectKind());
    }

    @Override
    public boolean isTransient() {
        return true;
    }
}
