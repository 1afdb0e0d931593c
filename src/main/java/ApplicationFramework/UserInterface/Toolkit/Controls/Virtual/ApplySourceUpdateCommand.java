package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Applies a strict, in-place source update.
 */
final class ApplySourceUpdateCommand extends ControlAction {
    final VirtualTable table;
    private final StrictSourceUpdate update;

    ApplySourceUpdateCommand(VirtualTable table, StrictSourceUpdate update) {
        super();
        this.table = Objects.requireNonNull(table);
        this.update = update;
    }

    @Override
    public Outcome computeResult() {
        return table.applyStrictSource(update);
    }

    @Override
    public boolean isLocked() { return true; }
}
