package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Sets a column's width; programmatic, so no width event is posted. */
final class ColumnWidthAction extends DeferredTreeAction {
    final VirtualTreeTable owner;
    private final long key;
    private final int width;

    ColumnWidthAction(VirtualTreeTable owner, long key, int width) {
        super();
        this.owner = java.util.Objects.requireNonNull(owner);
        this.key = key;
        this.width = width;
    }

    @Override
    protected Outcome computeResult() {
        return owner.setColumnWidthNow(key, width, false, false);
    }
}
