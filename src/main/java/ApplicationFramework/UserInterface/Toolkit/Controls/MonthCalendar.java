package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.time.LocalDate;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/*
 * A month calendar: a composite around an inner day grid over a fixed date
 * range. Selection is restricted to empty or in-range values; the selection
 * handler is notified through a posted task.
 */
public final class MonthCalendar extends ContainerElement {
    /**
     * The calendar is skinned as a plain layout view.
     */
    public static final SkinFamily<LayoutView> monthCalendarType = new SkinFamily<>("monthCalendar", MonthCalendar.class, LayoutView.class, LayoutView::new);

    private static final Set<SemanticRole> semanticRoles = Set.of(SemanticRole.GRID);

    /**
     * This handler is the builder's default and replaces the real handler on unmount.
     */
    static final SelectionListener noOpHandler = new NoOpHandler();

    /** the result of a real date-selection change */
    static final Outcome changeResult = Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

    private final DateRange range;
    private final Locale locale;
    private final DatePicker gridLayout;

    /** the selected date; volatile so it can be read without locking */
    volatile DateSelectorValue selectedDate;
    /** the partial-date state derived from the selected date */
    PartialDate dateState;
    /** receives selection changes */
    SelectionListener selectionHandler;

    MonthCalendar(MonthCalendarBuilder builder, MonthCalendarContext context, DatePicker grid) {
        super(builder.semanticId, builder.semanticName, grid, Role.DATE_PICKER, builder.configuredInitialState, builder.configuredSkin);
        registerSkinFamily(monthCalendarType);
        range = builder.range;
        locale = builder.locale;
        selectedDate = builder.configuredValue;
        // Derive the explicit partial-date state from the selected whole date.
        dateState = PartialDate.ofValue(selectedDate);
        selectionHandler = builder.handler;
        gridLayout = grid;
        // The context gets its owner only after every field is assigned.
        context.owner = this;
    }

    /**
     * The fourth argument becomes the builder's anchor date and must lie within the range.
     */
    public static MonthCalendarBuilder builder(SemanticId semanticId, String semanticName, DateRange range, LocalDate emptyStartSentinel, Locale locale) {
        return new MonthCalendarBuilder(semanticId, semanticName, range, emptyStartSentinel, locale);
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return monthCalendarType;
    }

    /** the fixed date range */
    public DateRange getRange() {
        return range;
    }

    /** the calendar's locale */
    public Locale getLocale() {
        return locale;
    }

    /** the inner day grid */
    public DatePicker getDayGrid() {
        return gridLayout;
    }

    /** the selected date value */
    public DateSelectorValue getSelectedDate() {
        return selectedDate;
    }

    /**
     * Schedules a write of the selected date. The value must be empty or lie
     * within the fixed range.
     */
    public UiFuture<Long> setValue(DateSelectorValue selectedValue) {
        // Validation happens at call time, so an out-of-range value fails here, not when the write
        // runs. The write key is the semantic id plus ".value".
        DateSelectorValue value = range.checkValue(selectedValue, "value");
        return scheduleWrite(getSemanticId() + ".value", new ValueWrite(this, value));
    }

    public void setValueInBatch(UiBatch batch, DateSelectorValue selectedValue) {
        // The batch must be non-null; values get the same range check as in setValue.
        UiBatch b = Objects.requireNonNull(batch, "batch");
        DateSelectorValue value = range.checkValue(selectedValue, "value");

        writeInBatch(b, getSemanticId() + ".value", new ValueWrite(this, value));
    }

    public UiFuture<Long> setSelectionHandler(SelectionListener newHandler) {
        // A null handler is rejected. Handler writes use their own key, separate from value
        // writes.
        SelectionListener handler = Objects.requireNonNull(newHandler, "newHandler");
        return scheduleWrite(getSemanticId() + ".selectionHandler", new HandlerWrite(this, handler));
    }

    /** measures by delegating to the inner grid */
    ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size measureCore(LayoutContext context, Constraints constraints) {
        context = Objects.requireNonNull(context, "context");
        constraints = Objects.requireNonNull(constraints, "constraints");
        return gridLayout.measureWithin(context, constraints);
    }

    @Override
    protected void onArrange(LayoutContext context) {
        // The grid is arranged into the calendar's full bounds.
        Rect rect = getBounds();
        gridLayout.arrange(rect, context);
    }

    @Override
    protected Outcome onSemanticAction(Identified command) {
        Identified identified = Objects.requireNonNull(command, "command");
        if (identified instanceof DateCommand dateCommand) {
            // If the calendar is not shown or its visibility blocks input, the command is ignored
            // with NONE, before any range check.
            if (!isInputAllowed()) {
                return Outcome.NONE;
            }
            DateSelectorValue selectedValue = dateCommand.getValue();
            // A date outside the fixed range is rejected, not adjusted.
            if (!range.accepts(selectedValue)) {
                throw new InvalidSemanticArgumentException(
                        "date value must be empty or within the fixed range");
            }
            return selectDate(selectedValue, "semantic");
        }
        // Commands that are not date commands fall through to the container.
        return super.onSemanticAction(identified);
    }

    /** replaces the selection handler with the no-op handler */
    @Override
    protected void onUnmount() {
        // Dispatches posted earlier keep the handler they captured; only later selections reach
        // the no-op handler.
        selectionHandler = noOpHandler;
    }

    @Override
    protected SemanticPropertyMap getSemanticsPolicy() {
        SemanticsBuilder builder = SemanticPropertyMap.builder();
        // Reading the field once makes hasDate and getDate see the same value.
        DateSelectorValue value = selectedDate; // lock-free read of the date value
        boolean hasDate = value.hasDate();
        builder.put(SemanticProperties.datePresent, hasDate);
        if (hasDate) {
            // For example, 1970-01-02 gives epoch day 1.
            long toEpochDay = value.getDate().toEpochDay();
            builder.put(SemanticProperties.dateEpochDay, toEpochDay);
        }
        // The range bounds are always reported, whether or not a date is present.
        long minimumEpochDay = range.getMinimum().toEpochDay();
        builder.put(SemanticProperties.dateMinimumEpochDay, minimumEpochDay);
        long maximumEpochDay = range.getMaximum().toEpochDay();
        builder.put(SemanticProperties.dateMaximumEpochDay, maximumEpochDay);
        // For example, Locale.US gives "en-US".
        String languageTag = locale.toLanguageTag();
        builder.put(SemanticProperties.dateLocaleTag, languageTag);
        return builder.build();
    }

    @Override
    protected Set<SemanticRole> getSemanticFlags() {
        return semanticRoles;
    }

    /**
     * Applies a selected date: on a genuine change, stores the value and returns
     * the change result; otherwise returns the unchanged result. In both cases
     * the selection handler is notified with the old and new values.
     */
    Outcome selectDate(DateSelectorValue selectedValue, String intent) {
        // Read once, so the comparison and the old value passed to the handler agree.
        DateSelectorValue value = this.selectedDate; // lock-free read for the equality check
        int changed = !value.equals(selectedValue) ? 1 : 0;
        if (changed != 0) {
            setSelectedDate(selectedValue);
        }
        DateSelectionIntent selectionIntent = new DateSelectionIntent(value, selectedValue);
        // The handler is captured here, so replacing it later does not redirect this dispatch.
        SelectionDispatch command = new SelectionDispatch(selectionHandler, selectionIntent);
        // An empty value is tagged with Long.MIN_VALUE.
        long epochDay = selectedValue.hasDate() ? selectedValue.getDate().toEpochDay() : Long.MIN_VALUE;
        postDiagnosticTask("selectDate:" + intent, epochDay, command);

        // Only a real change invalidates paint and semantics.
        return changed != 0 ? changeResult : Outcome.NONE;
    }

    /** store one date value and re-derive its partial-date state */
    void setSelectedDate(DateSelectorValue value) {
        // dateState is derived, so it is recomputed on every store and never set on its own here.
        selectedDate = value;
        dateState = PartialDate.ofValue(value);
    }

    final boolean isInputAllowed() {
        // Input requires both the shown chain and an effective visibility that allows input.
        return isChainShown() && effectiveVisibility().allowsInput();
    }
}
