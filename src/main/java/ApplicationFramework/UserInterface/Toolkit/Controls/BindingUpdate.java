/*
 * Replaces a code editor's edit callback with a pending one. computeResult yields no invalidation
 * either way, and isLocked reports false only after computeResult has actually swapped in a
 * different callback.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;

final class BindingUpdate extends ControlAction {
    final CodeEditor owner;
    private final Callback pendingBinding;
    private boolean changed;

    BindingUpdate(CodeEditor owner, Callback pendingBinding) {
        super();
        Objects.requireNonNull(owner);
        this.owner = owner;
        this.pendingBinding = pendingBinding;
    }

    @Override
    public Outcome computeResult() {
        // This is a reference comparison, so passing the same callback instance counts as no
        // change and leaves changed false.
        if (owner.editCallback == pendingBinding) {
            return Outcome.NONE;
        }
        owner.editCallback = pendingBinding;
        changed = true;
        return Outcome.NONE;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
