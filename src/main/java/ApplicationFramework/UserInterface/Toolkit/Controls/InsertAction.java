package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Inserts a control into a mutable column; the index is checked against the children when this runs. */
final class InsertAction extends ControlAction {
	final MutableColumn owner;
	private final int index;
	private final BaseControl control;

	InsertAction(final MutableColumn owner, final int index, final BaseControl control) {
		this.owner = Objects.requireNonNull(owner);
		this.index = index;
		this.control = control;
	}

	@Override
	public Outcome computeResult() {
		return owner.insertControl(index, control);
	}
}
