/*
 * Collects a month calendar's id, name, fixed range, anchor date and locale, plus an optional
 * value, handler, alignment and skin, and builds the calendar once. Required arguments are checked
 * in the constructor; each setter and build first call checkOpen, which throws
 * IllegalStateException after build has run. build creates a shared MonthCalendarContext and an
 * inner DatePicker at day zoom, then passes both with this builder to MonthCalendar, whose
 * constructor reads the package-private fields and sets itself as the context's owner.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.time.LocalDate;
import java.util.Locale;
import java.util.Objects;

/**
 * Builder for {@link MonthCalendar}; validates the anchor date and the
 * configured value against the fixed range. Each builder builds once.
 */
public final class MonthCalendarBuilder {
    final SemanticId semanticId;
    final String semanticName;
    final DateRange range;
    private final LocalDate anchorDate;
    final Locale locale;
    /**
     * Defaults give an empty selection and the calendar's shared no-op handler when the setters
     * are never called.
     */
    DateSelectorValue configuredValue = DateSelectorValue.empty();
    SelectionListener handler = MonthCalendar.noOpHandler;
    Alignment configuredInitialState = Alignment.DEFAULT;
    ControlSkinInstance<LayoutView> configuredSkin;
    private boolean buildable = true;

    MonthCalendarBuilder(SemanticId semanticId, String semanticName, DateRange range, LocalDate anchorDate, Locale locale) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        // A null or blank name, e.g. "  ", is rejected with IllegalArgumentException rather than
        // NullPointerException.
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.semanticName = semanticName;
        this.range = Objects.requireNonNull(range, "range");
        // The range is null-checked before this line because checkDate is called on it; the anchor
        // date is validated by the range.
        this.anchorDate = range.checkDate(anchorDate, "anchorDate");
        this.locale = Objects.requireNonNull(locale, "locale");
    }

    /** the configured selected value; empty, or within the fixed range */
    public MonthCalendarBuilder withValue(DateSelectorValue value) {
        checkOpen();
        // Validation happens here, at set time, so build never receives an unchecked value.
        configuredValue = range.checkValue(value, "configuredValue");
        return this;
    }

    public MonthCalendarBuilder withHandler(SelectionListener value) {
        checkOpen();
        handler = Objects.requireNonNull(value, "handler");
        return this;
    }

    public MonthCalendarBuilder withInitialState(Alignment value) {
        checkOpen();
        configuredInitialState = Objects.requireNonNull(value, "configuredInitialState");
        return this;
    }

    public MonthCalendarBuilder withSkin(ControlSkinInstance<LayoutView> value) {
        checkOpen();
        configuredSkin = Objects.requireNonNull(value, "configuredSkin");
        return this;
    }

    public MonthCalendar build() {
        checkOpen();
        // Closing before any object is created means a failed construction cannot be retried with
        // this builder.
        buildable = false;
        MonthCalendarContext calendarContext = new MonthCalendarContext(range, locale);
        // The grid gets a private child id derived from the calendar's id, and shares the
        // calendar's semantic name.
        SemanticId gridId = semanticId.appendPrivate("grid");
        // The grid starts at the anchor date at day zoom and receives the same context that the
        // calendar later claims as owner.
        DatePicker grid = new DatePicker(calendarContext, gridId, semanticName, anchorDate, CalendarZoom.DAY, true);

        return new MonthCalendar(this, calendarContext, grid);
    }

    private void checkOpen() {
        if (!buildable) {
            throw new IllegalStateException("month-calendar builder is closed");
        }
    }
}
