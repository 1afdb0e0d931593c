/*
 * Replaces a code editor's change listener with a pending one. No invalidation is produced, and
 * isLocked turns false only after computeResult has swapped in a different instance.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class HandleUpdate extends ControlAction {
    final CodeEditor owner;
    private final ChangeListener pendingHandle;
    private boolean changed;

    HandleUpdate(CodeEditor owner, ChangeListener pendingHandle) {
        super();
        Objects.requireNonNull(owner);
        this.owner = owner;
        this.pendingHandle = pendingHandle;
    }

    @Override
    public Outcome computeResult() {
        // Reference comparison; the same listener instance leaves changed false.
        if (owner.changeListener == pendingHandle) {
            return Outcome.NONE;
        }
        owner.changeListener = pendingHandle;
        changed = true;
        return Outcome.NONE;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
