/*
 * Immutable description of a date-selector cell. It holds the allowed date range, the current
 * value, the date the picker opens on, a locale, an enabled flag and an intent handler. The
 * constructor validates the value and the picker anchor against the range. As with the other cell
 * kinds, describeChange double-dispatches to describeCheckCell and reports the first difference it
 * finds, or null when there is none.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.DateRange;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelectorValue;

import java.time.LocalDate;
import java.util.Locale;
import java.util.Objects;

public class DateSelectorControl extends CellControlKind
{
	private final String identifier;
	private final DateRange range;
	private final DateSelectorValue value;
	private final LocalDate pickerAnchor;
	private final Locale locale;
	private final boolean enabled;
	private final DateSelectorHandler handler;

	public DateSelectorControl( String semanticName, DateRange range, DateSelectorValue value,
								LocalDate pickerAnchor, Locale locale, boolean enabled,
								DateSelectorHandler handler )
	{
		identifier = requireSemanticName( semanticName );
		this.range = Objects.requireNonNull( range, "range" );
		// range must be assigned first, because the value and the picker anchor are both passed
		// through the range's own requireValue and requireDate checks.
		this.value = this.range.requireValue( value, "value" );
		this.pickerAnchor = this.range.requireDate( pickerAnchor, "pickerAnchor" );
		this.locale = Objects.requireNonNull( locale, "locale" );
		this.enabled = enabled;
		this.handler = Objects.requireNonNull( handler, "handler" );
	}

	public final String getIdentifier()
	{
		return identifier;
	}

	public final DateRange getRange()
	{
		return range;
	}

	public final DateSelectorValue getValue()
	{
		return value;
	}

	public final LocalDate getPickerAnchor()
	{
		return pickerAnchor;
	}

	public final Locale getLocale()
	{
		return locale;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	public final DateSelectorHandler getHandler()
	{
		return handler;
	}

	@Override
	final void accept( CellControlVisitor visitor )
	{
		visitor.visit( this );
	}

	@Override
	final String describeChange( CellControlKind other )
	{
		// a.describeChange(b) runs b.describeCheckCell(a), so the message reads "from a's value to
		// b's value".
		return other.describeCheckCell( this );
	}

	@Override
	final String describeCheckCell( DateSelectorControl other )
	{
		// Values are compared with equals, not identity. A value change is reported ahead of an
		// enabled-state change.
		if( !other.value.equals( value ) )
		{
			return "date-selector value changed from " + other.value + " to " + value;
		}
		if( other.enabled != enabled )
		{
			return "cell control enabled state changed from " + other.enabled + " to " + enabled;
		}
		// Null means neither the value nor the enabled state differs.
		return null;
	}

	@Override
	final String getKindName()
	{
		return "dateSelector";
	}
}
