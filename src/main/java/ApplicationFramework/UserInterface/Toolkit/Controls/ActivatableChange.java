package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/* Changes the activation policy of a progress button. */
final class ActivatableChange extends ControlAction {
	final ProgressButton owner;
	private final boolean activatable;
	
	ActivatableChange(ProgressButton owner, boolean activatable) {
		this.owner = Objects.requireNonNull(owner);
		this.activatable = activatable;
	}
	
	/**
	 * Computes and applies the value.
	 *
	 * @return the outcome
	 */
	@Override
	protected Outcome computeResult() {
		// Setting the current value reports NO_CHANGE. A real flip reports STATE_CHANGED because
		// it alters input acceptance, pointer shape and semantic flags.
		if (owner.activatable == activatable) {
			return Outcome.NO_CHANGE;
		}
		owner.activatable = activatable;
		return Outcome.STATE_CHANGED;
	}
	
	@Override
	protected boolean isLocked() {
		return true;
	}
}
