package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.PartialDate;

import java.util.Objects;

/**
 * Visitor that pushes one partial-date value into the active DateSelector. The value is checked
 * non-null at construction.
 */
final class ValueIntent implements ControlVisitor
{
	private final PartialDate value;

	ValueIntent(PartialDate value)
	{
		this.value = Objects.requireNonNull(value, "value");
	}

	/// Hands the value to the active {@code DateSelector}; any other active control is an internal
	/// error.
	@Override
	public void visit(BaseControl control)
	{
		if (control instanceof DateSelector picker)
		{
			picker.setValue(value);
			return;
		}
		// Reaching here means the active control is not a DateSelector.
		throw new IllegalStateException("partial-date intent reconciliation lost its active selector");
	}
}
