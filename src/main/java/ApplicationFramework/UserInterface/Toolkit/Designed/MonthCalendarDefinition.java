/*
 * Defines the month calendar with one authored property, the initial value, typed by
 * RangeType.dateType and empty by default. Validation requires a non-blank accessible name. Build
 * hands the builder the identity, the name, the default date range, a starting date and the JVM's
 * default locale. It then applies the selection and the alignment.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateRange;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelectorValue;
import ApplicationFramework.UserInterface.Toolkit.Controls.MonthCalendar;
import ApplicationFramework.UserInterface.Toolkit.Controls.MonthCalendarBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

/// A month-grid calendar for date selection.
public final class MonthCalendarDefinition
    extends ControlDesign<MonthCalendar>
{
    private static final DateSelectorValue defaultValue =
        DateSelectorValue.empty();

    public static final Property<MonthCalendar,DateSelectorValue> valueProperty =
        Property.define("value", RangeType.dateType, defaultValue,
            "Behaviour", "Value", "Initial value.");

    public static final MonthCalendarDefinition instance = new MonthCalendarDefinition();

    private MonthCalendarDefinition()
    {
        super("month-calendar", MonthCalendar.class, 0, 0,
            withCommonProperties(valueProperty));
    }

    @Override
    protected void validate(BuildContext<MonthCalendar> context)
    {
        context.check(!context.name().isBlank(), "name",
            "month-calendar requires an accessible name");
    }

    @Override
    protected MonthCalendar build(BuildContext<MonthCalendar> context, List<?> children)
    {
        SemanticId identity = context.identity();
        String accessibleName = context.name();
        Alignment alignment = context.alignment();
        DateSelectorValue selection = context.valueOf(valueProperty);

        // The builder needs a date even when nothing is selected. A selected date is passed as is;
        // an empty value passes 1 January 2000 instead.
        MonthCalendarBuilder builder =
            MonthCalendar.builder(identity, accessibleName,
                DateRange.defaultRange(),
                selection.hasDate() ? selection.getDate() : LocalDate.of(2000, 1, 1),
                Locale.getDefault());
        // The selection is applied after construction too, including when it is empty.
        builder.withValue(selection);
        builder.withInitialState(alignment);

        return builder.build();
    }

}
