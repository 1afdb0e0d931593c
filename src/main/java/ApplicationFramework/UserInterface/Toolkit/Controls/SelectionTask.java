package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Deferred selection of a UTF-16 range of a {@link TextField}; the text is left unchanged. */
final class SelectionTask extends ControlAction {

    private final TextField owner;
    private final long anchor;
    private final long caret;
    private boolean changed;

    SelectionTask(final TextField owner, final long anchor, final long caret) {
        this.owner = Objects.requireNonNull(owner);
        this.anchor = anchor;
        this.caret = caret;
    }

    @Override
    public Outcome computeResult() {
        Outcome outcome = owner.selectRange(anchor, caret);
        changed = !outcome.isUnchanged();
        return outcome;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
