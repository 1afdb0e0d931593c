/*
 * Immutable description of a check-box cell: its label text, its checked and enabled flags, and
 * the handler that receives its intents. The constructor rejects null text and handler. Change
 * detection uses double dispatch. describeChange hands itself to the other control's
 * describeTextCell, and that method compares the two states field by field.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

public class CheckBoxControl extends CellControlKind
{
	private final String identifier;
	private final TextSource text;
	private final boolean checked;
	private final boolean enabled;
	private final CheckBoxHandler handler;

	public CheckBoxControl( String semanticName, TextSource text, boolean checked, boolean enabled,
							CheckBoxHandler handler )
	{
		identifier = requireSemanticName( semanticName );
		this.text = Objects.requireNonNull( text, "text" );
		this.checked = checked;
		this.enabled = enabled;
		this.handler = Objects.requireNonNull( handler, "handler" );
	}

	public final String getIdentifier()
	{
		return identifier;
	}

	public final TextSource getText()
	{
		return text;
	}

	public final boolean isChecked()
	{
		return checked;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	public final CheckBoxHandler getHandler()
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
		// The receiver is the earlier state. a.describeChange(b) runs b.describeTextCell(a), so
		// with a unchecked and b checked the result reads "from false to true".
		return other.describeTextCell( this );
	}

	@Override
	final String describeTextCell( CheckBoxControl other )
	{
		// The checked value is tested before enabled, so when both differ only the checked message
		// is returned.
		if( other.checked != checked )
		{
			return "check-box value changed from " + other.checked + " to " + checked;
		}
		if( other.enabled != enabled )
		{
			return "cell control enabled state changed from " + other.enabled + " to " + enabled;
		}
		// Null means the two states show no difference in value or enabled state.
		return null;
	}

	@Override
	final String getKindName()
	{
		return "checkBox";
	}
}
