package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Writes a value into a date-time selector: both parts show it, and the selector stores it and
 * tells its value handler.
 */
final class DateTimeWriteAction extends ControlAction {
    final DateTimeSelector selector;
    private final DateTimeSelectorValue value;

    DateTimeWriteAction(DateTimeSelector selector, DateTimeSelectorValue value) {
        this.selector = Objects.requireNonNull(selector);
        this.value = Objects.requireNonNull(value, "value");
    }

    @Override
    public Outcome computeResult() {
        Outcome parts = selector.applyDateTime(value);
        return parts.combine(selector.applyValue(value, "program"));
    }

    @Override
    BaseControl getTarget() {
        return selector;
    }
}
