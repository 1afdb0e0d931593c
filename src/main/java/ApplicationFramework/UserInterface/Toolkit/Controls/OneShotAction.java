package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Marks the host as active once.
 *
 * <p>The first apply sets {@link Host#active} and reports a semantics invalidation; later applies do nothing.</p>
 */
final class OneShotAction extends Mutation {
    final WindowContent owner;
    OneShotAction(WindowContent owner) {
        this.owner = Objects.requireNonNull(owner);
    }

    @Override
    boolean isReversible() {
        return false;
    }

    @Override
    public Outcome effectKind() {
        // Already active: later applies report nothing, so the semantics invalidation is raised
        // only once.
        if (owner.active) {
            return Outcome.NONE;
        }
        // Set before returning so the next apply takes the early exit.
        owner.active = true;
        return Outcome.of(InvalidationKind.SEMANTICS);
    }

    @Override
    public boolean isTransient() {
        return true;
    }
}
