package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Removes the child at an index of a mutable column. */
final class RemoveAction extends ControlAction {
	final MutableColumn owner;
	private final int index;

	RemoveAction(final MutableColumn owner, final int index) {
		this.owner = Objects.requireNonNull(owner);
		this.index = index;
	}

	@Override
	public Outcome computeResult() {
		return owner.removeControlAt(index);
	}
}
