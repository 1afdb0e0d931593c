package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Locale;
import java.util.Objects;

/**
 * Builder for {@link DateTimeSelector}. Unless set, the time part has minute precision, the
 * value is empty, the handler ignores every change and the initial state is the default.
 */
public final class DateTimeSelectorBuilder {
    final SemanticId id;
    final String label;
    Alignment skinOverride = Alignment.DEFAULT;
    DateTimeSelectorValue value = DateTimeSelectorValue.empty();
    DateTimeChangeListener valueHandler = DateTimeSelector.NO_OP_HANDLER;
    private TimePrecision precision = TimePrecision.MINUTE;

    DateTimeSelectorBuilder(SemanticId id, String label) {
        this.id = Objects.requireNonNull(id, "id");
        this.label = Objects.requireNonNull(label, "label");
    }

    public DateTimeSelectorBuilder setPrecision(TimePrecision value) {
        precision = Objects.requireNonNull(value, "precision");
        return this;
    }

    public DateTimeSelectorBuilder setValue(DateTimeSelectorValue value) {
        this.value = Objects.requireNonNull(value, "value");
        return this;
    }

    public DateTimeSelectorBuilder setInitialState(Alignment state) {
        skinOverride = Objects.requireNonNull(state, "state");
        return this;
    }

    public DateTimeSelectorBuilder setValueHandler(DateTimeChangeListener handler) {
        valueHandler = Objects.requireNonNull(handler, "handler");
        return this;
    }

    /**
     * Builds the date part and the time part, both showing the value, and the selector around
     * them. The date picker of an empty value opens at today.
     *
     * @throws IllegalArgumentException when the value's time is finer than the precision
     */
    public DateTimeSelector build() {
        DateSelectorValue date = DateSelectorValue.empty();
        TimeSelectorValue time = TimeSelectorValue.empty();
        LocalDate pickerDate = LocalDate.now();
        if (value.hasDateTime()) {
            LocalTime clock = value.getDateTime().toLocalTime();
            if (!precision.truncate(clock).equals(clock)) {
                throw new IllegalArgumentException("the time has parts finer than the selector's precision");
            }
            pickerDate = value.getDateTime().toLocalDate();
            date = DateSelectorValue.of(pickerDate);
            time = TimeSelectorValue.of(clock);
        }
        DateSelector datePart = new DateSelector(id.appendPrivate("date"), label + " date",
                DateRange.unbounded(), date, pickerDate, Locale.getDefault());
        TimeSelector timePart = TimeSelector.builder(id.appendPrivate("time"), label + " time")
                .withPrecision(precision)
                .withValue(time)
                .build();
        return new DateTimeSelector(this, datePart, timePart);
    }
}
