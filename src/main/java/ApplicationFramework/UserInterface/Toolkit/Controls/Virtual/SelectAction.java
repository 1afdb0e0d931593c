package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Selects a node and focuses a column; programmatic, so no selection event is posted. */
final class SelectAction extends DeferredTreeAction {
    final VirtualTreeTable owner;
    private final long key;
    private final long columnKey;

    SelectAction(VirtualTreeTable owner, long key, long columnKey) {
        super();
        this.owner = java.util.Objects.requireNonNull(owner);
        this.key = key;
        this.columnKey = columnKey;
    }

    @Override
    protected Outcome computeResult() {
        return owner.selectNode(owner.nodeForKey(key), columnKey, false);
    }
}
