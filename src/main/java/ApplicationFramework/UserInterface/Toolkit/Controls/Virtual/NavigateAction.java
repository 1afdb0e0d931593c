package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Expands the ancestors of a path and selects its last node. */
final class NavigateAction extends DeferredTreeAction {
    final VirtualTreeTable owner;
    private final VirtualTreePath path;

    NavigateAction(VirtualTreeTable owner, VirtualTreePath path) {
        super();
        this.owner = java.util.Objects.requireNonNull(owner);
        this.path = path;
    }

    @Override
    protected Outcome computeResult() {
        return owner.navigateToPath(path);
    }
}
