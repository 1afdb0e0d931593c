/*
 * Swaps a tree-table's subtree handler for a given row listener as a deferred action.
 * computeResult records whether the reference differed, and isLocked then reports unlocked only
 * after such a change.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class ReplaceRowListenerCommand extends DeferredTreeAction {
    final VirtualTreeTable table;

    private final TreeRowListener listener;

    private boolean changed;

    ReplaceRowListenerCommand(VirtualTreeTable table, TreeRowListener listener) {
        this.table = Objects.requireNonNull(table);
        this.listener = listener;
    }

    @Override
    protected boolean isLocked() { return !changed; }

    @Override
    protected Outcome computeResult() {
        changed = table.subtreeHandler != listener;
        table.subtreeHandler = listener;
        // Reports UNCHANGED in every case; whether a swap happened shows only through the changed
        // flag.
        return Outcome.UNCHANGED;
    }
}
