/*
 * Write action, scheduled by DateTimeSelector.setValueHandler with a non-null handler, that
 * installs a new value-change handler. computeResult replaces the owner's handler only when it is
 * a different object, and isLocked turns false once that replacement is made.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/** Replaces the value-change handler of a date-time selector. */
final class DateTimeChangeListenerUpdate extends KeyMapperBase {
    final DateTimeSelector owner;
    private final DateTimeChangeListener handler;
    private boolean changed;

    DateTimeChangeListenerUpdate(DateTimeSelector owner, DateTimeChangeListener handler) {
        this.owner = Objects.requireNonNull(owner);
        this.handler = handler;
    }

    @Override
    public Outcome computeResult() {
        // With an identity match nothing changes and the action stays locked.
        if (owner.valueHandler == handler) {
            return Outcome.NONE;
        }
        owner.valueHandler = handler;
        changed = true;
        return Outcome.NONE;
    }

    @Override
    public boolean isLocked() {
        // True until the handler has actually been replaced.
        return !changed;
    }
}
