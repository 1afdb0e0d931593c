/*
 * Control action that installs a selection handler on the selector when computed, skipping the
 * instance already installed. It always yields Outcome.NONE, and isLocked stays true until a
 * computation has actually replaced the handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class SelectionHandlerUpdate extends ControlAction {
    private final SelectionHandler handler;
    final VirtualChoiceSelector owner;
    private boolean changed;

    SelectionHandlerUpdate(
            VirtualChoiceSelector owner,
            SelectionHandler handler) {
        this.owner =
                Objects.requireNonNull(owner);
        this.handler = Objects.requireNonNull(handler, "handler");
    }

    @Override
    public Outcome computeResult() {
        // Compared by reference, so an equal but distinct handler still replaces the current one.
        if (owner.selectionHandler == handler) {
            return Outcome.NONE;
        }
        owner.selectionHandler =
                handler;
        changed = true;
        return Outcome.NONE;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
