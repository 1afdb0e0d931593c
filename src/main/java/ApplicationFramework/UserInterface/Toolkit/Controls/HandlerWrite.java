package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Replaces a month calendar's selection handler. isLocked stays true until computeResult has
 * actually swapped it.
 */
final class HandlerWrite extends ControlAction {
    final MonthCalendar calendar;
    private final SelectionListener handler;
    private boolean changed;

    HandlerWrite(MonthCalendar calendar, SelectionListener handler) {
        this.calendar = Objects.requireNonNull(calendar);
        this.handler = handler;
    }

    @Override
    public Outcome computeResult() {
        // Compared by identity: the same handler changes nothing.
        if (calendar.selectionHandler == handler) {
            return Outcome.NONE;
        }
        calendar.selectionHandler = handler;
        changed = true;
        return Outcome.NONE;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
