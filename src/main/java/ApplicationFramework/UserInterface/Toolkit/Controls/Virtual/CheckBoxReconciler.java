/*
 * Applies a stored checked value to a live control. The visited control must be a CheckBox, which
 * is asked to take the value through requestChecked.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBox;

final class CheckBoxReconciler implements ControlVisitor
{
	private final boolean checked;

	CheckBoxReconciler( boolean checked )
	{
		this.checked = checked;
	}

	@Override
	public void visit( BaseControl t )
	{
		if( t instanceof CheckBox checkBox )
		{
			checkBox.requestChecked( checked );
			return;
		}

		// Any other control type here means the reconciler was pointed at the wrong control.
		throw new IllegalStateException( "check-box intent reconciliation lost its active check box" );
	}
}
