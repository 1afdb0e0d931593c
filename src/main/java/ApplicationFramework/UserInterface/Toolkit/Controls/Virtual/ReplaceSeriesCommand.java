package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/** Replaces a virtual list's item source when the write runs. */
final class ReplaceSeriesCommand extends ControlAction {

    final VirtualList list;
    private final ItemSource replacement;

    ReplaceSeriesCommand(VirtualList list, ItemSource replacement) {
        this.list = Objects.requireNonNull(list);
        this.replacement = Objects.requireNonNull(replacement, "replacement");
    }

    @Override
    protected Outcome computeResult() {
        return list.replaceSource(replacement);
    }

    @Override
    protected boolean isLocked() {
        return true;
    }
}
