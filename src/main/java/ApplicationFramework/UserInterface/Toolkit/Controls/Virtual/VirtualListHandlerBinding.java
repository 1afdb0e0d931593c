/*
 * Control action that installs a new selection handler on the list. computeResult assigns the
 * handler only when it differs by identity from the current one, and it always reports no
 * invalidation. isLocked stays true until a real swap has happened.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

final class VirtualListHandlerBinding extends ControlAction {
    private final SelectionHandler handler;

    private boolean changed;

    final VirtualList list;

    VirtualListHandlerBinding(VirtualList list, SelectionHandler handler) {
        this.list = Objects.requireNonNull(list);
        this.handler = handler;
    }

    @Override
    public Outcome computeResult() {
        if (list.selectionHandler == handler) {
            return Outcome.NONE;
        }

        list.selectionHandler = handler;
        changed = true;

        return Outcome.NONE;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
