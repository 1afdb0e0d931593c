package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.List;
import java.util.Objects;

/**
 * Applies a validated entry list to a {@link RecentList}: rows and remove buttons are rebuilt in
 * the same order and replace the children.
 */
final class SetItemsCommand extends ControlAction {
    private final RecentList list;
    private final List<ListEntry> items;

    SetItemsCommand(RecentList list, List<ListEntry> items) {
        this.list = Objects.requireNonNull(list, "list");
        this.items = Objects.requireNonNull(items, "items");
    }

    @Override
    BaseControl getTarget() {
        return list;
    }

    @Override
    protected Outcome computeResult() {
        if (list.items.equals(items)) {
            return Outcome.NONE;
        }
        list.items = items;
        list.rows = list.buildRows(items);
        list.removeButtons = list.buildRemoveButtons(items);
        Host.rethrowUnchecked(list.proposeChildTopology(RecentList.interleave(list.rows, list.removeButtons)));
        // A focused row or button that is gone leaves no remembered focus target.
        if (list.focusedNode != null && !list.rows.contains(list.focusedNode)
                && !list.removeButtons.contains(list.focusedNode)) {
            list.focusedNode = null;
        }
        return Outcome.REBUILD;
    }
}
