package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateTimeChangeEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateTimeChangeListener;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateTimeSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateTimeSelectorBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateTimeSelectorValue;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimePrecision;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.time.LocalTime;
import java.util.List;

/**
 * The {@code date-time-selector} brick: a date and time behind one accessible name, with
 * no children.
 *
 * <p>A {@code precision} property picks the finest part of the time shown, and an
 * {@code on-value} property carries the value callback.
 */
public final class DateTimeSelectorDesign extends ControlDesign<DateTimeSelector>
{
    private static final DateTimeSelectorValue DEFAULT_VALUE = DateTimeSelectorValue.empty();

    public static final Property<DateTimeSelector, TimePrecision> PRECISION = Property.create("precision",
        RangeType.PRECISION, TimePrecision.MINUTE, "Behaviour", "Precision", "The finest part of the time shown: minute, second or millisecond.");

    public static final Property<DateTimeSelector, DateTimeSelectorValue> VALUE = Property.create("value",
        RangeType.DATE_TIME, DEFAULT_VALUE, "Behaviour", "Value", "Initial value.");

    /**
     * Default for on-value: a listener that ignores every change.
     */
    private static final DateTimeChangeListener NO_OP_CALLBACK = new NoOpDateTimeSelectorCallback();
    private static final ValueType<DateTimeChangeListener> CALLBACK_TYPE = ValueType.handler("DateTimeSelector callback",
        DateTimeChangeListener.class, DateTimeChangeEvent.class);
    public static final Property<DateTimeSelector, DateTimeChangeListener> ON_VALUE = Property.create("on-value",
        CALLBACK_TYPE, NO_OP_CALLBACK, "Behaviour", "Callback", "Java-owned value callback.");

    public static final DateTimeSelectorDesign INSTANCE = new DateTimeSelectorDesign();

    private DateTimeSelectorDesign()
    {
        super("date-time-selector", DateTimeSelector.class, 0, 0,
            Design.<DateTimeSelector>withCommonProperties(PRECISION, VALUE, ON_VALUE));
    }

    /**
     * Every date-time-selector needs a name, and its value may have no parts finer than
     * its precision.
     *
     * @param context the build context naming the part
     */
    @Override
    protected void validate(final BuildContext<DateTimeSelector> context)
    {
        // Name first, then precision. Precision and value are read again at build.
        context.require(!context.name().isBlank(), "name", "date-time-selector requires an accessible name");
        final TimePrecision precision = context.valueOf(PRECISION);
        context.require(fitsPrecision(context.valueOf(VALUE), precision), "value",
            "the value has parts finer than the precision");
    }

    protected DateTimeSelector createDateTimeSelector(final BuildContext<DateTimeSelector> context, final List<?> children)
    {
        final SemanticId identity = context.id();
        final String name = context.name();
        final Alignment alignment = context.alignment();
        final TimePrecision precision = context.valueOf(PRECISION);
        final DateTimeSelectorValue value = context.valueOf(VALUE);
        final DateTimeSelectorBuilder builder = DateTimeSelector.builder(identity, name);
        builder.setPrecision(precision);
        builder.setValue(value);
        builder.setInitialState(alignment);
        // The value handler comes from on-value and falls back to the no-op callback by default.
        builder.setValueHandler(context.valueOf(ON_VALUE));
        return builder.build();
    }

    // An empty value always fits; otherwise its time must be unchanged by truncation.
    private static boolean fitsPrecision(final DateTimeSelectorValue value, final TimePrecision precision)
    {
        // Returning early keeps getDateTime from being read on an empty value.
        if (!value.hasDateTime())
        {
            return (true);
        }
        // Only the time of day is checked; the date never affects the fit.
        final LocalTime time = value.getDateTime().toLocalTime();
        // With minute precision, 10:30:15 fails and 10:30:00 passes.
        return (precision.truncate(time).equals(time));
    }

    /**
     * @param context the build context
     * @param children the built children, typed as the design's control
     *
     * @return the built control
     */
    @Override
    protected DateTimeSelector build(final BuildContext<DateTimeSelector> context,
                                     final List<?> children)
    {
        return createDateTimeSelector(context, children);
    }
}
