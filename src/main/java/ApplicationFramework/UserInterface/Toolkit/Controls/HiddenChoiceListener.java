package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ActivationHandler;
import java.util.Objects;

/**
 * Selection listener for the overflow list.
 *
 * <p>The popup handle does not exist until after the list is created,
 * so {@link #popup} is set afterwards and read at activation time.
 */
final class HiddenChoiceListener
implements ActivationHandler {

	/** The menu whose hidden breadcrumb choices this routes. */
	final OverflowMenuItem owner;

	/** The popup showing the list, set once it has been opened. */
	PopupHandle popup;

	HiddenChoiceListener(OverflowMenuItem owner) {
		this.owner = Objects.requireNonNull(owner);
	}

	@Override
	public void accept(ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemActivationEvent event) {
		// The item key is read when the choice happens.
		long id = event.getItemId();
		// The popup is read now, not at construction; it stays null if no handle was ever
		// assigned.
		OverflowItemAction action = new OverflowItemAction(owner, popup, id);
		String actionName = owner.getSemanticId() + ".chooseHidden";
		owner.runAction(actionName, action);
	}
}
