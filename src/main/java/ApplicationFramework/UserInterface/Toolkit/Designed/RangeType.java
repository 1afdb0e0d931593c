/*
 * Holds shared value kinds for check states, separator orientation, dates, decimals, time
 * precision, times and date-times, each created once when the class initializes. It also offers a
 * factory for bounded integer kinds. A few fields repeat the same instances under other names.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelectorValue;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateTimeSelectorValue;
import ApplicationFramework.UserInterface.Toolkit.Controls.SeparatorOrientation;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimePrecision;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimeSelectorValue;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Shared, stateless {@link ValueType} instances.
 */
final class RangeType {
    /**
     * Three keywords map to the three check states; the maps for orientation and time precision
     * below follow the same pattern.
     */
    private static final Map<String, TriState> CHECK_STATES = Map.of("unchecked", TriState.UNCHECKED,
            "checked", TriState.CHECKED, "indeterminate", TriState.INDETERMINATE);

    static final ValueType<TriState> CHECK_STATE = ValueType.mapped("check state", TriState.class, CHECK_STATES);

    private static final Map<String, SeparatorOrientation> ORIENTATIONS = Map.of("horizontal", SeparatorOrientation.HORIZONTAL,
            "vertical", SeparatorOrientation.VERTICAL);

    static final ValueType<SeparatorOrientation> ORIENTATION = ValueType.mapped("orientation", SeparatorOrientation.class, ORIENTATIONS);

    /**
     * The date, decimal, time and date-time kinds are single instances, shared by every property
     * that refers to these fields.
     */
    static final ValueType<DateSelectorValue> DATE = new DateKind();

    static final ValueType<BigDecimal> DECIMAL = new DecimalKind();

    private static final Map<String, TimePrecision> TIME_PRECISIONS = Map.of("minute", TimePrecision.MINUTE,
            "second", TimePrecision.SECOND, "millisecond", TimePrecision.MILLISECOND);

    static final ValueType<TimePrecision> TIME_PRECISION = ValueType.mapped("time precision", TimePrecision.class,
            TIME_PRECISIONS);

    static final ValueType<TimeSelectorValue> TIME = new TimeKind();

    static final ValueType<DateTimeSelectorValue> DATE_TIME = new DateTimeKind();

    /** Aliases the callers use for the kinds above. */
    static final ValueType<TimePrecision> PRECISION = TIME_PRECISION;

    static final ValueType<TimeSelectorValue> TIME_VALUE = TIME;

    static final ValueType<DateSelectorValue> dateType = DATE;

    private RangeType() {}

    /**
     * Each call creates a new BoundedLongKind instead of reusing one; CommonParts builds its
     * extent and track kinds this way. of, create, between and longs all return what this method
     * returns.
     */
    static ValueType<Long> range(long minimum, long maximum) {
        return new BoundedLongKind(minimum, maximum);
    }

    static ValueType<Long> of(long minimum, long maximum) {
        return range(minimum, maximum);
    }

    static ValueType<Long> create(long minimum, long maximum) {
        return range(minimum, maximum);
    }

    static ValueType<Long> between(long minimum, long maximum) {
        return range(minimum, maximum);
    }

    static ValueType<Long> longs(long minimum, long maximum) {
        return range(minimum, maximum);
    }
}
