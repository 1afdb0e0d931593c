/*
 * Control action whose result is whatever the list's refreshOutcome returns when computeResult
 * runs; isLocked reports true on every call.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

final class VirtualListRefreshGate extends ControlAction {
    final VirtualList list;

    VirtualListRefreshGate(VirtualList list) {
        this.list = Objects.requireNonNull(list);
    }

    @Override
    protected Outcome computeResult() {
        return list.refreshOutcome();
    }

    @Override
    protected boolean isLocked() {
        return true;
    }
}
