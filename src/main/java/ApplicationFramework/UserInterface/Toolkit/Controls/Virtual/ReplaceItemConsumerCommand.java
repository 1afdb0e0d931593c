/*
 * Swaps a tree-table's selection handler for a given consumer as a deferred action. computeResult
 * records whether the reference differed, and isLocked then reports unlocked only after such a
 * change.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class ReplaceItemConsumerCommand extends DeferredTreeAction {
    final VirtualTreeTable table;

    private final ItemConsumer consumer;

    private boolean changed;

    ReplaceItemConsumerCommand(VirtualTreeTable table, ItemConsumer consumer) {
        this.table = Objects.requireNonNull(table);
        this.consumer = consumer;
    }

    @Override
    protected boolean isLocked() { return !changed; }

    @Override
    protected Outcome computeResult() {
        changed = table.selectionHandler != consumer;
        table.selectionHandler = consumer;
        // Reports UNCHANGED in every case; whether a swap happened shows only through the changed
        // flag.
        return Outcome.UNCHANGED;
    }
}
