package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Shows or hides the column header row. Only a real change asks for a layout pass.
 */
final class SetHeaderVisibleCommand extends ControlAction {
    final VirtualTable table;
    private final boolean visible;

    SetHeaderVisibleCommand(VirtualTable table, boolean visible) {
        super();
        this.table = Objects.requireNonNull(table);
        this.visible = visible;
    }

    @Override
    public Outcome computeResult() {
        if (table.headerShown == visible) return Outcome.NONE;
        table.headerShown = visible;
        return Outcome.REBUILD;
    }

    @Override
    public boolean isLocked() { return true; }
}
