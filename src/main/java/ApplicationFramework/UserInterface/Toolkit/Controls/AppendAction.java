package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Appends a control to a mutable column. */
final class AppendAction extends ControlAction {
	final MutableColumn owner;
	private final BaseControl control;

	AppendAction(final MutableColumn owner, final BaseControl control) {
		this.owner = Objects.requireNonNull(owner);
		this.control = control;
	}

	@Override
	public Outcome computeResult() {
		return owner.appendControl(control);
	}
}
