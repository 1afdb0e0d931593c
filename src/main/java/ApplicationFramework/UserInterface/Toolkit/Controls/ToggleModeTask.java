/*
 * Sets the owner's mode flag to a fixed value. Only when this changes the mode are the scroll
 * position and caret reset to zero, the layout refreshed and notifyChanged called. isLocked
 * reports true whenever the last run left the mode unchanged, and also before any run.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class ToggleModeTask extends ControlAction {

	private final boolean value;
	private boolean changed;

	final ScrollText owner;

	ToggleModeTask(ScrollText owner, boolean value) {
		super();
		Objects.requireNonNull(owner);
		this.owner = owner;
		this.value = value;
	}

	@Override
	public ApplicationFramework.UserInterface.Toolkit.Core.Outcome computeResult() {
		changed = owner.mode != value;
		if (!changed) return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
		owner.mode = value;
		owner.scrollX = owner.scrollY = 0;
		owner.caret.set(0, 0);
		owner.refreshLayout();
		owner.notifyChanged();
		return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.CHANGED;
	}

	@Override
	public boolean isLocked() {
		return !changed;
	}

}
