package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;
import java.util.Objects;

/**
 * A control that combines a date selector and a time selector, laid out side by side with
 * the time part on the right, and holds one {@link DateTimeSelectorValue}.
 */
public final class DateTimeSelector extends ContainerElement {
    /** Result of a value change: repaint and refresh semantics. */
    static final Outcome SUCCESS_RESULT =
            Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    /** Handler installed on unmount; ignores every change. */
    static final DateTimeChangeListener NO_OP_HANDLER = new NoOpDateTimeChangeListener();

    /**
     * The date part, returned by getDateSelector().
     */
    final DateSelector model;
    final TimeSelector timePart;

    /** Current date-time value. */
    volatile DateTimeSelectorValue value;
    /** Current value-change handler. */
    DateTimeChangeListener valueHandler;

    DateTimeSelector(DateTimeSelectorBuilder builder, DateSelector model, TimeSelector timePart) {
        // The date part comes first and the time part second in the child list.
        super(builder.id, builder.label, List.of(model, timePart), builder.skinOverride);
        this.model = model;
        this.timePart = timePart;
        this.value = builder.value;
        this.valueHandler = builder.valueHandler;
        // One listener instance is shared by both parts.
        DateTimeChildListener listener = new DateTimeChildListener(this);
        model.setObserver(listener);
        timePart.setObserver(listener);
    }

    /** Returns a new builder for a date-time selector with the given id and label. */
    public static DateTimeSelectorBuilder builder(SemanticId id, String label) {
        return new DateTimeSelectorBuilder(id, label);
    }

    /** Returns the current value. */
    public DateTimeSelectorValue getValue() {
        return value;
    }

    /** Returns the precision of the time part. */
    public TimePrecision getPrecision() {
        return timePart.getPrecision();
    }

    /** Returns the date part. */
    public DateSelector getDateSelector() {
        return model;
    }

    /** Returns the time part. */
    public TimeSelector getTimeSelector() {
        return timePart;
    }

    /**
     * Sets the value.
     *
     * @throws NullPointerException if {@code value} is {@code null}
     * @throws IllegalArgumentException if the time of {@code value} is finer than the time
     *         part's precision
     */
    public UiFuture<Long> setValue(DateTimeSelectorValue value) {
        // Checked before scheduling, so an invalid value throws here rather than inside the
        // deferred write.
        DateTimeSelectorValue committed = checkPrecision(value, timePart.getPrecision());
        return scheduleWrite(getSemanticId() + ".value", new DateTimeWriteAction(this, committed));
    }

    /**
     * Sets the value as part of {@code batch}.
     *
     * @throws NullPointerException if {@code batch} or {@code value} is {@code null}
     * @throws IllegalArgumentException if the time of {@code value} is finer than the time
     *         part's precision
     */
    public void setValueInBatch(UiBatch batch, DateTimeSelectorValue value) {
        // The batch is checked before the value, so a null batch is reported first.
        UiBatch context = Objects.requireNonNull(batch, "batch");
        DateTimeSelectorValue committed = checkPrecision(value, timePart.getPrecision());
        writeInBatch(context, getSemanticId() + ".value", new DateTimeWriteAction(this, committed));
    }

    /** Sets the value-change handler. */
    public UiFuture<Long> setValueHandler(DateTimeChangeListener newValueHandler) {
        DateTimeChangeListener target = Objects.requireNonNull(newValueHandler, "newValueHandler");
        return scheduleWrite(getSemanticId() + ".valueHandler", new DateTimeChangeListenerUpdate(this, target));
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    /* The control itself is never hit; hits go to its parts. */
    @Override
    boolean hitsSelf(int localX, int localY) {
        return false;
    }

    @Override
    protected Size measureContent(LayoutContext layout, Constraints constraints) {
        // Both parts get unbounded width and the parent's height range. The summed width is
        // clamped by constrain afterwards.
        SizeRange unbounded = SizeRange.unbounded();
        Constraints childConstraints = new Constraints(unbounded, constraints.heightRange());
        Size dateSize = model.measureWithin(layout, childConstraints);
        Size timeSize = timePart.measureWithin(layout, childConstraints);
        int spacing = layout.tokens().get(ThemeTokens.spacing);
        // Summed in long so two very large widths cannot wrap. Example: date 120 + spacing 8 +
        // time 80 = 208.
        long width = (long) dateSize.width() + spacing + timeSize.width();
        int height = Math.max(dateSize.height(), timeSize.height());
        return constraints.constrain(width, height);
    }

    @Override
    protected void onArrange(LayoutContext layout) {
        Rect bounds = getBounds();
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        int spacing = layout.tokens().get(ThemeTokens.spacing);

        // The time part is measured at exactly the arranged height.
        Constraints timeConstraints = new Constraints(
                SizeRange.unbounded(), SizeRange.exactly(height));
        // The time part keeps its measured width, capped at the bounds width. The date part gets
        // what remains.
        int timeWidth = Math.min(timePart.measureWithin(layout, timeConstraints).width(), width);
        // Example: width 300, time 80, spacing 8 gives date width 212 and time at x + 220. When
        // time plus spacing exceeds the width, date width is 0.
        int dateWidth = Math.max(0, width - timeWidth - spacing);

        // Computed in long; toIntExact throws ArithmeticException instead of wrapping.
        int timeX = Math.toIntExact((long) x + width - timeWidth);
        Rect dateBounds = new Rect(x, y, dateWidth, height);
        Rect timeBounds = new Rect(timeX, y, timeWidth, height);
        model.arrange(dateBounds, layout);
        timePart.arrange(timeBounds, layout);
    }

    @Override
    protected SemanticPropertyMap getSemanticsPolicy() {
        SemanticsBuilder semantics = SemanticPropertyMap.builder();
        // Reads the volatile field once, so the flags and the numbers below come from the same
        // value.
        DateTimeSelectorValue current = this.value;
        boolean hasValue = current.hasDateTime();
        // Date and time are always present together, since both flags come from one check.
        semantics.set(SemanticProperties.datePresent, Boolean.valueOf(hasValue));
        semantics.set(SemanticProperties.timePresent, Boolean.valueOf(hasValue));
        if (hasValue) {
            LocalDateTime dateTime = current.getDateTime();
            // Example: 1970-01-02 has epoch day 1.
            long epochDay = dateTime.toLocalDate().toEpochDay();
            long millisecond = TimeSelector.toMillisOfDay(dateTime.toLocalTime());
            semantics.set(SemanticProperties.dateEpochDay, Long.valueOf(epochDay));
            semantics.set(SemanticProperties.timeMillisecondOfDay, millisecond);
        }
        return semantics.build();
    }

    @Override
    protected void onUnmount() {
        // A direct assignment, not a scheduled write. Changes applied after unmount go to the
        // no-op handler.
        this.valueHandler = NO_OP_HANDLER;
    }

    /** Rejects a value whose time is finer than {@code precision}. */
    private static DateTimeSelectorValue checkPrecision(
            DateTimeSelectorValue value, TimePrecision precision) {
        DateTimeSelectorValue committed = Objects.requireNonNull(value, "value");
        // An empty value skips the precision check.
        if (!committed.hasDateTime()) {
            return committed;
        }
        LocalTime time = committed.getDateTime().toLocalTime();
        // Accepted only if truncation changes nothing. Example: with minute precision, 10:15:30 is
        // rejected and 10:15 is accepted.
        if (!precision.truncate(time).equals(time)) {
            throw new IllegalArgumentException(
                    "the time has parts finer than the selector's precision");
        }
        return committed;
    }

    /** Splits {@code newValue} into its date and time and passes them to the two parts. */
    Outcome applyDateTime(DateTimeSelectorValue newValue) {
        // An empty value clears both parts.
        DateSelectorValue date = DateSelectorValue.empty();
        TimeSelectorValue time = TimeSelectorValue.empty();
        if (newValue.hasDateTime()) {
            LocalDateTime dateTime = newValue.getDateTime();
            LocalDate day = dateTime.toLocalDate();
            LocalTime clock = dateTime.toLocalTime();
            date = DateSelectorValue.of(day);
            time = TimeSelectorValue.of(clock);
        }
        // Both updates always run, date first, before their outcomes are combined.
        return model.updateValue(date).combine(timePart.updateValue(time));
    }

    /** Stores {@code newValue} and posts a change notice to the current handler. */
    Outcome applyValue(DateTimeSelectorValue newValue, String trigger) {
        // An equal value is not stored and sends no notice.
        if (this.value.equals(newValue)) {
            return Outcome.NONE;
        }
        DateTimeSelectorValue oldValue = this.value;
        this.value = newValue;
        // The handler is captured now, so a later handler change does not redirect this notice.
        DateTimeChangeListener toNotify = this.valueHandler;
        DateTimeChangeEvent event = new DateTimeChangeEvent(oldValue, newValue);
        ValueChangeNotice notice = new ValueChangeNotice(toNotify, event);
        // An empty value passes Long.MIN_VALUE, which lies outside the range of LocalDate epoch
        // days.
        long dirtyDay = Long.MIN_VALUE;
        if (newValue.hasDateTime()) {
            dirtyDay = newValue.getDateTime().toLocalDate().toEpochDay();
        }
        postDiagnosticTask("dateTime:" + trigger, dirtyDay, notice);
        return SUCCESS_RESULT;
    }
}
