package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;

/**
 * Default content that throws when no content was supplied.
 */
final class MissingSlotContent implements SlotContent {

	/**
	 * Throws every time. Reached when Slot builds with its default content.
	 */
	@Override
	public BaseControl getContent() {
		throw new IllegalArgumentException("slot content is missing");
	}
}
