/*
 * Applies a stored date value to a live control. The visited control must be a DateSelector, whose
 * setValue receives the value; any other control throws IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelectorValue;

import java.util.Objects;

final class DateSelectorReconciler implements ControlVisitor
{
	private final DateSelectorValue selector;

	DateSelectorReconciler( DateSelectorValue value )
	{
		// Rejecting null here means every later visit has a value to apply.
		selector = Objects.requireNonNull( value, "value" );
	}

	@Override
	public void visit( BaseControl t )
	{
		if( t instanceof DateSelector dateSelector )
		{
			dateSelector.setValue( selector );
			return;
		}

		// Reached when the visited control is not a DateSelector.
		throw new IllegalStateException( "date intent reconciliation lost its active selector" );
	}
}
