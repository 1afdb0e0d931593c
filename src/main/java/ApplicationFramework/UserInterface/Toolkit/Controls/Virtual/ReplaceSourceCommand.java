package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Replaces the table's source with a newer revision of it.
 */
final class ReplaceSourceCommand extends ControlAction {
    final VirtualTable table;
    private final OffsetMapper replacement;

    ReplaceSourceCommand(VirtualTable table, OffsetMapper replacement) {
        super();
        this.table = Objects.requireNonNull(table);
        this.replacement = replacement;
    }

    @Override
    public Outcome computeResult() {
        return table.replaceSource(replacement);
    }

    @Override
    public boolean isLocked() { return true; }
}
