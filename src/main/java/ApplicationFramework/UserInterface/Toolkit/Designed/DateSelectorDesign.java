package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateRange;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelectorBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelectorValue;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

/**
 * The {@code date-selector} brick: date entry with an initial value and no children.
 */
public final class DateSelectorDesign extends ControlDesign<DateSelector>
{
    /**
     * One shared empty value serves as the default for every date selector.
     */
    private static final DateSelectorValue DEFAULT_VALUE = DateSelectorValue.empty();

    public static final Property<DateSelector, DateSelectorValue> VALUE = Property.create("value",
        RangeType.DATE, DEFAULT_VALUE, "Behaviour", "Value", "Initial value.");

    public static final DateSelectorDesign INSTANCE = new DateSelectorDesign();

    private DateSelectorDesign()
    {
        // No children, and with a maximum of zero canContain admits none.
        super("date-selector", DateSelector.class, 0, 0,
            Design.<DateSelector>withCommonProperties(VALUE));
    }

    /**
     * Every date-selector needs an accessible name.
     *
     * @param context The build context whose name must be non-empty.
     */
    @Override
    protected void validate(final BuildContext<DateSelector> context)
    {
        // isBlank also refuses a name made only of whitespace.
        context.require(!context.name().isBlank(), "name", "date-selector requires an accessible name");
    }

    /** Builds the date selector. */
    protected DateSelector createDateSelector(final BuildContext<DateSelector> context, final List<?> children)
    {
        final SemanticId identity = context.id();
        final String name = context.name();
        final Alignment alignment = context.alignment();
        final DateSelectorValue value = context.valueOf(VALUE);

        // An unbounded range, a fixed reference date and the default locale.
        final DateSelectorBuilder builder = DateSelector.create(identity, name,
            DateRange.unbounded(), value, LocalDate.of(2000, 1, 1), Locale.getDefault());
        // The alignment is passed as the selector's initial state.
        builder.setInitialState(alignment);
        return builder.build();
    }

    /**
     * @param context the build context
     * @param children the built children, typed as the design's control
     *
     * @return the built control
     */
    @Override
    protected DateSelector build(final BuildContext<DateSelector> context,
                                 final List<?> children)
    {
        return createDateSelector(context, children);
    }
}
