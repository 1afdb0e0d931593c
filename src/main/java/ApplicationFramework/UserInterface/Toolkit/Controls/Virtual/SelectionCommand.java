package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Selects a virtual list's item by key when the write runs; the selection handler is told only
 * when report is set.
 */
final class SelectionCommand extends ControlAction {

    final VirtualList list;
    private final long key;
    private final boolean report;
    private final String reason;

    SelectionCommand(VirtualList list, long key, boolean report, String reason) {
        this.list = Objects.requireNonNull(list);
        this.key = key;
        this.report = report;
        this.reason = Objects.requireNonNull(reason, "reason");
    }

    @Override
    protected Outcome computeResult() {
        return list.selectIndex(key, report, reason);
    }

    @Override
    protected boolean isLocked() {
        return true;
    }
}
