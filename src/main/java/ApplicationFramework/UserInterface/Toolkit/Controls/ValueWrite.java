package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Writes a month calendar's selected date. A written date reaches no selection handler.
 */
final class ValueWrite extends ControlAction {
    final MonthCalendar calendar;
    private final DateSelectorValue value;

    ValueWrite(MonthCalendar calendar, DateSelectorValue value) {
        this.calendar = Objects.requireNonNull(calendar);
        this.value = Objects.requireNonNull(value, "value");
    }

    @Override
    public Outcome computeResult() {
        if (calendar.selectedDate.equals(value)) {
            return Outcome.NONE;
        }
        calendar.setSelectedDate(value);
        return MonthCalendar.changeResult;
    }

    @Override
    BaseControl getTarget() {
        return calendar;
    }
}
