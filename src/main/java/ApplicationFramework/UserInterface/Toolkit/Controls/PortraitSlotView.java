package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Optional;

/**
 * The skin view through which a portrait slot exposes its image reference.
 */
public final class PortraitSlotView extends ControlSkinView {
	
	private final PortraitSlot slot;
	
	/**
	 * Creates the view.
	 *
	 * @param owner the slot it exposes
	 */
	PortraitSlotView(PortraitSlot owner) {
		super(owner);
		slot = owner;
	}
	
	
	/**
	 * @return the live portrait image reference, or empty when none is set
	 */
	public Optional<ImageSource> getValue() {
		// Delegates to the slot, so the host access check in the slot's getValue also applies to
		// reads through this view.
		return slot.getValue();
	}
}
