/*
 * Immutable description of a fixed-choice cell: its list of options, the id of the selected
 * option, an enabled flag and an intent handler. Change detection double-dispatches through
 * describeNumberCell. A difference in the selected id is reported ahead of one in the enabled
 * state, and null means the two states match.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.TabItem;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Objects;

public class FixedChoiceControl extends CellControlKind
{
	private final String identifier;
	private final List<TabItem> options;
	private final SemanticId selectedOptionId;
	private final boolean enabled;
	private final FixedChoiceHandler handler;

	public FixedChoiceControl( String semanticName, List<TabItem> choices, SemanticId selectedOptionId,
							   boolean enabled, FixedChoiceHandler handler )
	{
		identifier = requireSemanticName( semanticName );
		// List.copyOf takes an unmodifiable snapshot, so later changes to the caller's list do not
		// reach this control. It also throws on null elements.
		options = List.copyOf( Objects.requireNonNull( choices, "options" ) );
		this.selectedOptionId = Objects.requireNonNull( selectedOptionId, "selectedOptionId" );
		this.enabled = enabled;
		this.handler = Objects.requireNonNull( handler, "handler" );
	}

	public final String getIdentifier()
	{
		return identifier;
	}

	public final List<TabItem> getOptions()
	{
		return options;
	}

	public final SemanticId getSelectedOptionId()
	{
		return selectedOptionId;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	public final FixedChoiceHandler getHandler()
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
		// a.describeChange(b) runs b.describeNumberCell(a), so "other" below is the earlier state
		// a.
		return other.describeNumberCell( this );
	}

	@Override
	final String describeNumberCell( FixedChoiceControl other )
	{
		// Ids are compared with equals. With ids x before and y after, the message reads "from x
		// to y" even if the enabled state changed too.
		if( !other.selectedOptionId.equals( selectedOptionId ) )
		{
			return "fixed-choice selection changed from " + other.selectedOptionId + " to " + selectedOptionId;
		}
		if( other.enabled != enabled )
		{
			return "cell control enabled state changed from " + other.enabled + " to " + enabled;
		}
		return null;
	}

	@Override
	final String getKindName()
	{
		return "fixedChoice";
	}
}
