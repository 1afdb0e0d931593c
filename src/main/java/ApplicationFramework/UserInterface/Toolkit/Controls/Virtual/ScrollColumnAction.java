package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Scrolls a column to the left edge. */
final class ScrollColumnAction extends DeferredTreeAction {
    final VirtualTreeTable owner;
    private final long column;

    ScrollColumnAction(VirtualTreeTable owner, long column) {
        super();
        this.owner = java.util.Objects.requireNonNull(owner);
        this.column = column;
    }

    @Override
    protected Outcome computeResult() {
        return owner.scrollToColumnNow(column);
    }
}
