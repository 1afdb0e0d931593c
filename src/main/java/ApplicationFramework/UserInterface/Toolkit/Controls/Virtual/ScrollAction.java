package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Scrolls a visible row to the top. */
final class ScrollAction extends DeferredTreeAction {
    final VirtualTreeTable owner;
    private final long row;

    ScrollAction(VirtualTreeTable owner, long row) {
        super();
        this.owner = java.util.Objects.requireNonNull(owner);
        this.row = row;
    }

    @Override
    protected Outcome computeResult() {
        return owner.scrollToRowNow(row);
    }
}
