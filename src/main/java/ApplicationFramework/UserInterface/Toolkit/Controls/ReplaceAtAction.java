package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Replaces the child at an index of a mutable column. */
final class ReplaceAtAction extends ControlAction {
	final MutableColumn owner;
	private final int index;
	private final BaseControl control;

	ReplaceAtAction(final MutableColumn owner, final int index, final BaseControl control) {
		this.owner = Objects.requireNonNull(owner);
		this.index = index;
		this.control = control;
	}

	@Override
	public Outcome computeResult() {
		return owner.replaceControlAt(index, control);
	}
}
