package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.OptionalLong;

/** Expands or collapses the subtree under a node, or the whole tree when no root is given. */
final class SubtreeExpansionAction extends DeferredTreeAction {
    final VirtualTreeTable owner;
    private final OptionalLong root;
    private final boolean expand;

    SubtreeExpansionAction(VirtualTreeTable owner, OptionalLong root, boolean expand) {
        super();
        this.owner = java.util.Objects.requireNonNull(owner);
        this.root = root;
        this.expand = expand;
    }

    @Override
    protected Outcome computeResult() {
        VirtualPath path = root.isPresent() ? owner.nodeForKey(root.getAsLong()) : null;
        return owner.applyExpansionPolicy(ExpansionPolicy.create(expand, path), false);
    }
}
