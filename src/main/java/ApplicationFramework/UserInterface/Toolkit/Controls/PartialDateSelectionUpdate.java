/*
 * Installs a partial-date selection handler on a date selector as a write action. computeResult
 * stores it only when it differs by identity from the owner's current one, and isLocked stays true
 * until that store happens.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/** Replaces the partial-date selection handler of a date selector. */
final class PartialDateSelectionUpdate extends KeyMapperBase {
    final DateSelector owner;
    private final DateChangeHandler handler;
    private boolean changed;

    PartialDateSelectionUpdate(DateSelector owner, DateChangeHandler handler) {
        this.owner = Objects.requireNonNull(owner);
        this.handler = handler;
    }

    @Override
    public Outcome computeResult() {
        if (owner.partialSelectionHandler == handler) {
            return Outcome.NONE;
        }
        owner.partialSelectionHandler = handler;
        changed = true;
        return Outcome.NONE;
    }

    @Override
    public boolean isLocked() {
        // True until the handler has actually been replaced.
        return !changed;
    }
}
