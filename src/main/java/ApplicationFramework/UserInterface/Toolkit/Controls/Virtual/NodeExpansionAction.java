package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Expands or collapses one node, named by its key. */
final class NodeExpansionAction extends DeferredTreeAction {
    final VirtualTreeTable owner;
    private final long key;
    private final boolean expand;

    NodeExpansionAction(VirtualTreeTable owner, long key, boolean expand) {
        super();
        this.owner = java.util.Objects.requireNonNull(owner);
        this.key = key;
        this.expand = expand;
    }

    @Override
    protected Outcome computeResult() {
        return owner.changeExpansion(owner.nodeForKey(key), expand, false);
    }
}
