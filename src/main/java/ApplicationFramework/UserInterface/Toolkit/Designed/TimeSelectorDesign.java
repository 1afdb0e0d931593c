/*
 * Describes a time selector by its precision, initial value and change handler. validate requires
 * an accessible name and uses isValueWithinPrecision to reject an initial value with parts finer
 * than the chosen precision. buildControl passes precision, value, alignment and the ON_VALUE
 * handler to the TimeSelector builder.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.TimeChangeHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimePrecision;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimeSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimeChange;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimeSelectorValue;

import java.util.List;

/** Time input at minute, second or millisecond precision. */
public final class TimeSelectorDesign extends ControlDesign<TimeSelector>
{
    /**
     * An empty value has no time, so it passes the precision check at every precision.
     */
    private static final TimeSelectorValue DEFAULT_VALUE = TimeSelectorValue.empty();

    public static final Property<TimeSelector, TimePrecision>
        PRECISION = Property.create(
            "precision",
            RangeType.PRECISION,
            TimePrecision.MINUTE,
            "Behaviour",
            "Precision",
            "The finest part shown: minute, second or millisecond."
        );

    public static final Property<TimeSelector, TimeSelectorValue>
        VALUE = Property.create(
            "value",
            RangeType.TIME_VALUE,
            DEFAULT_VALUE,
            "Behaviour",
            "Value",
            "Initial value."
        );

    /**
     * Unlike in the text field, buildControl passes this default to the builder as is, so a
     * selector built without ON_VALUE still gets the no-op handler.
     */
    private static final TimeChangeHandler NO_OP_VALUE_CALLBACK = new NoOpTimeSelectorCallback();
    private static final ValueType<TimeChangeHandler> VALUE_CALLBACK_TYPE =
        ValueType.handler(
            "TimeSelector callback",
            TimeChangeHandler.class,
            TimeChange.class
        );
    public static final Property<TimeSelector, TimeChangeHandler>
        ON_VALUE = Property.create(
            "on-value",
            VALUE_CALLBACK_TYPE,
            NO_OP_VALUE_CALLBACK,
            "Behaviour",
            "Callback",
            "Java-owned value callback."
        );

    public static final TimeSelectorDesign INSTANCE = new TimeSelectorDesign();

    private TimeSelectorDesign()
    {
        super(
            "time-selector",
            TimeSelector.class,
            0,
            0,
            withCommonProperties(PRECISION, VALUE, ON_VALUE)
        );
    }

    @Override
    protected void validate(final BuildContext<TimeSelector> context)
    {
        context.require(
            !context.accessibleName().isBlank(),
            "name",
            "time-selector requires an accessible name"
        );

        final var precision = context.value(PRECISION);
        // For example, a value whose seconds are set fails under MINUTE precision and passes under
        // SECOND.
        context.require(
            isValueWithinPrecision(context.value(VALUE), precision),
            "value",
            "the value has parts finer than the precision"
        );
    }

    @Override
    protected TimeSelector buildControl(BuildContext<TimeSelector> context, List<?> children)
    {
        final var identifier = context.semanticId();
        final var name = context.accessibleName();
        final var placement = context.alignment();

        final var precision = context.value(PRECISION);
        final var value = context.value(VALUE);
        final var builder = TimeSelector.builder(identifier, name);

        builder.withPrecision(precision);
        builder.withValue(value);
        // The alignment from the context goes to the builder through withInitialState.
        builder.withInitialState(placement);
        builder.withHandler(context.value(ON_VALUE));

        return builder.build();
    }

    private static boolean isValueWithinPrecision(
        final TimeSelectorValue value,
        final TimePrecision precision
    )
    {
        // A value without a time has nothing to truncate and always passes.
        if (!value.hasTime())
            return true;

        final var time = value.getTime();
        // Truncating to the precision must leave the time unchanged; any difference means a finer
        // part was set.
        return precision.truncate(time).equals(time);
    }
}
