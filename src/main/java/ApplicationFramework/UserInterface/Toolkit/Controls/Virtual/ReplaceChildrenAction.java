package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Answers a child load: the replacement source revision holds the loaded children. */
final class ReplaceChildrenAction extends DeferredTreeAction {
    final VirtualTreeTable owner;
    private final long key;
    private final ItemStore replacement;

    ReplaceChildrenAction(VirtualTreeTable owner, long key, ItemStore replacement) {
        super();
        this.owner = java.util.Objects.requireNonNull(owner);
        this.key = key;
        this.replacement = replacement;
    }

    @Override
    protected Outcome computeResult() {
        // A load that is no longer pending for this key is stale and changes nothing.
        if (owner.pendingChildLoad == null || owner.pendingChildLoad.leafKey() != key) {
            return Outcome.NONE;
        }
        return owner.replaceSourceNow(replacement);
    }
}
