package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Deferred acceptance of the completion at {@code index}; skipped when the
 * popup it was picked in is no longer the field's open completion popup.
 */
final class CompletionPickAction extends ControlAction {

    private final TextField owner;
    private final PopupHandle popup;
    private final int index;
    private boolean changed;

    CompletionPickAction(final TextField owner, final PopupHandle popup, final int index) {
        this.owner = Objects.requireNonNull(owner);
        this.popup = popup;
        this.index = index;
    }

    @Override
    public Outcome computeResult() {
        if (popup == null || owner.completionSession != popup) {
            return Outcome.NONE;
        }
        Outcome outcome = owner.acceptCompletion(index);
        changed = !outcome.isUnchanged();
        return outcome;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
