package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Choice of a hidden item in the overflow list: closes the popup and
 * announces the chosen breadcrumb to the bar.
 */
final class OverflowItemAction extends KeyMapperBase {

	/** The overflow item whose popup offered the choice. */
	final OverflowMenuItem owner;

	/** Popup this action was created for. */
	private final PopupHandle popup;

	/** Key of the item the user chose in the overflow list. */
	private final long itemId;

	OverflowItemAction(OverflowMenuItem owner, PopupHandle popup, long id) {
		this.owner = Objects.requireNonNull(owner);
		this.popup = popup;
		itemId = id;
	}

	/**
	 * The identity check drops choices from a popup that is no longer the owner's current one.
	 */
	@Override
	protected Outcome computeResult() {
		// Does nothing once the popup was replaced or has closed.
		if (owner.popup != popup || popup == null
				|| !popup.getState().isOpen()) {
			return Outcome.NONE;
		}
		// The popup closes first, and its outcome is combined with the bar's announcement of the
		// chosen key.
		return popup.closePopup().and(owner.bar.activateItem(itemId, "overflow"));
	}
}
