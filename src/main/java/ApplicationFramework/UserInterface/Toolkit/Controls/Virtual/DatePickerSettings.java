package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.DatePrecision;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateRange;
import ApplicationFramework.UserInterface.Toolkit.Controls.PartialDate;

import java.time.LocalDate;
import java.util.Locale;
import java.util.Objects;

/**
 * Settings for a virtual table cell's partial-date editor and popup calendar.
 */
public final class DatePickerSettings
{
	private final String label;
	private final DateRange range;
	private final PartialDate value;
	private final LocalDate anchorDate;
	private final Locale locale;
	private final DatePrecision coarsestPrecision;
	private final boolean enabled;
	private final IntentEventHandler handler;

	/**
	 * Creates resolved picker settings for one selected cell.
	 *
	 * @param label display label for the editor and calendar
	 * @param range selectable date range
	 * @param value initial value; empty or overlapping the range
	 * @param anchorDate initial popup anchor; checked against the range
	 * @param locale active locale for calendar choices
	 * @param coarsestPrecision coarsest permitted precision
	 * @param enabled whether the editor is enabled
	 * @param handler receiver of intent events
	 */
	public DatePickerSettings(String label, DateRange range, PartialDate value, LocalDate anchorDate,
			Locale locale, DatePrecision coarsestPrecision, boolean enabled, IntentEventHandler handler)
	{
		this.label = CellControlKind.requireSemanticName(label);
		this.range = Objects.requireNonNull(range, "range");
		// range and coarsestPrecision are assigned before checkValue, which reads both.
		this.coarsestPrecision = Objects.requireNonNull(coarsestPrecision, "coarsestPermittedPrecision");
		this.value = checkValue(this.range, value, this.coarsestPrecision);
		// The popup anchor must fall inside the selectable range.
		this.anchorDate = this.range.requireContains(anchorDate, "pickerAnchor");
		this.locale = Objects.requireNonNull(locale, "locale");
		this.enabled = enabled;
		this.handler = Objects.requireNonNull(handler, "handler");
	}

	/**
	 * Returns the editor/calendar label.
	 *
	 * @return display label
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 * Returns the selectable date range.
	 *
	 * @return date range
	 */
	public DateRange getRange()
	{
		return range;
	}

	/**
	 * Returns the initial value.
	 *
	 * @return initial value
	 */
	public PartialDate getValue()
	{
		return value;
	}

	/**
	 * Returns the initial popup anchor.
	 *
	 * @return {@code pickerAnchor}
	 */
	public LocalDate getAnchorDate()
	{
		return anchorDate;
	}

	/**
	 * Returns the active calendar locale.
	 *
	 * @return locale
	 */
	public Locale getLocale()
	{
		return locale;
	}

	/**
	 * Returns the coarsest permitted precision.
	 *
	 * @return coarsest precision this selector permits
	 */
	public DatePrecision getCoarsestPrecision()
	{
		return coarsestPrecision;
	}

	/**
	 * Whether this editor is enabled.
	 *
	 * @return {@code true} when enabled
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Returns the event receiver for this editor.
	 *
	 * @return handler
	 */
	public IntentEventHandler getHandler()
	{
		return handler;
	}

	/**
	 * Validates the initial value for a partial-date editor. An exact-day selector is rejected
	 * even when the value is empty. An empty value skips the precision and range checks. A dated
	 * value must not be coarser than permitted and must overlap the range.
	 */
	private static PartialDate checkValue(DateRange range, PartialDate value, DatePrecision coarsestPrecision)
	{
		// This runs before the null check on value, so an exact-day selector fails first.
		if (coarsestPrecision.isExactDay()) throw new IllegalArgumentException(
			"partial-date editor requires a precision-permitting selector");
		PartialDate checked = Objects.requireNonNull(value, "value");
		if (!checked.hasDate()) return checked;
		if (!coarsestPrecision.isAtLeast(checked.getPrecision()))
			throw new IllegalArgumentException("value precision is coarser than the permitted precision");
		LocalDate earliest = checked.getEarliest();
		LocalDate latest = checked.getLatest();
		LocalDate rangeStart = range.getStart();
		LocalDate rangeEnd = range.getEnd();
		// Both ends are inclusive, so a value whose latest day equals the range start is accepted.
		if (latest.isBefore(rangeStart) || earliest.isAfter(rangeEnd))
			throw new IllegalArgumentException("value must be empty or overlap the date range");
		return checked;
	}
}
