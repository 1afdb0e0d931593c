package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/* Replaces the image reference of a portrait slot. */
final class PortraitValueChange extends ControlAction {
	final PortraitSlot owner;
	private final ImageSource value;
	
	PortraitValueChange(PortraitSlot owner, ImageSource value) {
		this.owner = Objects.requireNonNull(owner);
		this.value = value;
	}
	
	/**
	 * Computes and applies the value.
	 *
	 * @return the outcome
	 */
	@Override
	protected Outcome computeResult() {
		// The comparison is null-safe equals. Setting an equal reference, or clearing a slot that
		// is already empty, reports NO_CHANGE and writes nothing.
		if (Objects.equals(owner.value, value)) {
			return Outcome.NO_CHANGE;
		}
		owner.value = value;
		// Only the shown image differs, so the outcome is DISPLAY_CHANGED.
		return Outcome.DISPLAY_CHANGED;
	}
	
	@Override
	protected boolean isLocked() {
		return true;
	}
}
