package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Clears the selection without posting a selection event. */
final class ClearSelectionAction extends DeferredTreeAction {
    final VirtualTreeTable owner;

    ClearSelectionAction(VirtualTreeTable owner) {
        super();
        this.owner = java.util.Objects.requireNonNull(owner);
    }

    @Override
    protected Outcome computeResult() {
        return owner.clearSelectionNow(false);
    }
}
