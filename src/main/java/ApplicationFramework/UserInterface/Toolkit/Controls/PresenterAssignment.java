package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Deferred assignment of the field's inline source; the presenter is
 * compared by reference with the current one.
 */
final class PresenterAssignment extends ControlAction {

    private final TextField owner;
    private final Applier presenter;
    private boolean applied;

    PresenterAssignment(final TextField owner, final Applier presenter) {
        this.owner = Objects.requireNonNull(owner);
        this.presenter = presenter;
    }

    @Override
    public Outcome computeResult() {
        // Reference comparison. A distinct but equal presenter still replaces the current one.
        if (owner.inlineSource == presenter) {
            return Outcome.NONE;
        }
        owner.inlineSource = presenter;
        applied = true;
        return Outcome.NONE;
    }

    @Override
    public boolean isLocked() {
        // Locked unless the presenter actually changed.
        return !applied;
    }
}
