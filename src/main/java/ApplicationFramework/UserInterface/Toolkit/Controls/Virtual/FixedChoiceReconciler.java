/*
 * Applies a stored option id to a live control. The visited control must be a FixedChoiceSelector,
 * which binds that id as its selected option; any other control throws IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceSelector;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

final class FixedChoiceReconciler implements ControlVisitor
{
	private final SemanticId optionId;

	FixedChoiceReconciler( SemanticId optionId )
	{
		// Rejecting null here guarantees that bindSelectedOption always receives an id.
		this.optionId = Objects.requireNonNull( optionId, "optionId" );
	}

	@Override
	public void visit( BaseControl t )
	{
		if( t instanceof FixedChoiceSelector selector )
		{
			selector.bindSelectedOption( optionId );
			return;
		}

		// Reached when the visited control is not a FixedChoiceSelector.
		throw new IllegalStateException( "fixed-choice intent reconciliation lost its active selector" );
	}
}
