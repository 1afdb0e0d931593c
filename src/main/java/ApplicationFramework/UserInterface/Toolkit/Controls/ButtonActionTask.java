package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

final class ButtonActionTask extends ControlAction
{
	/// Button whose direct-action behavior changes.
	///
	final Button owner;

	/// Handler selected for the button.
	///
	private final ActionHandler action;

	/// Whether the button's activation behavior accepted the handler.
	///
	private boolean done;

	ButtonActionTask (final Button button, final ActionHandler action)
	{
		owner = Objects.requireNonNull (button);
		this.action = action;
	}

	@Override public Outcome computeResult ()
	{
		// Records whether the behavior accepted the handler; `isLocked` stays true until this runs
		// and the behavior accepts.
		done = owner.activation.setDirectActionHandler (action);
		return Outcome.NONE;
	}

	@Override public boolean isLocked ()
	{
		return !done;
	}
}
