package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.time.LocalDateTime;
import java.util.Objects;

/**
 * Listens to both parts of a date-time selector and joins their values into the selector's
 * value whenever one part changes. The value is empty until both parts hold one.
 */
final class DateTimeChildListener implements DateSelectorAction, TimeSelectorListener {
    private final DateTimeSelector selector;

    DateTimeChildListener(DateTimeSelector selector) {
        this.selector = Objects.requireNonNull(selector, "selector");
    }

    /**
     * Called after the date or time part changed.
     *
     * @param trigger what changed it, such as "pointer" or "keyboard"
     */
    Outcome onPartChanged(String trigger) {
        DateSelectorValue date = selector.model.getValue();
        TimeSelectorValue time = selector.timePart.getValue();
        DateTimeSelectorValue joined = date.hasDate() && time.hasTime()
                ? DateTimeSelectorValue.of(LocalDateTime.of(date.getDate(), time.getTime()))
                : DateTimeSelectorValue.empty();
        return selector.applyValue(joined, trigger);
    }

    /** The date part committed a value. */
    @Override
    public Outcome applyDateSelection(DateSelectorValue value) {
        return onPartChanged("date");
    }

    /** The time part committed a value. */
    @Override
    public Outcome onSelected(TimeSelectorValue value) {
        return onPartChanged("time");
    }
}
