/*
 * Deferred tree action that replaces the tree table's rowCheckHandler with the given visitor and
 * always reports none.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

final class SelectionUpdate extends DeferredTreeAction {

    private final RowVisitor selection;
    final VirtualTreeTable owner;
    private boolean changed;

    SelectionUpdate(VirtualTreeTable owner, RowVisitor selection) {
        super();
        this.owner = Objects.requireNonNull(owner);
        this.selection = selection;
    }

    @Override
    protected Outcome computeResult() {
        // The identity comparison must come before the assignment, because afterwards the two
        // would always be equal and changed would always be false.
        this.changed = this.owner.rowCheckHandler != this.selection;
        this.owner.rowCheckHandler = this.selection;
        return Outcome.none;
    }

    @Override
    protected boolean isLocked() {
        return !this.changed;
    }

}
