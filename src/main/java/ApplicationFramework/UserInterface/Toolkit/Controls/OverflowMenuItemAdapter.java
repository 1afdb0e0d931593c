package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * Skin view of a {@link ToolbarOverflowItem}.
 */
public final class OverflowMenuItemAdapter extends ControlSkinView {
	/**
	 * All state lives on the item; the adapter only forwards to it.
	 */
	private final ToolbarOverflowItem item;

	OverflowMenuItemAdapter(ToolbarOverflowItem item) {
		super(item);
		this.item = item;
	}

	/** Returns the progress of the button's press feedback. */
	public final float pressedProgress() {
		return item.pressedProgress();
	}

	/** Returns whether the generated button's shared menu UI is currently open. */
	public final boolean hasState() {
		return item.hasState();
	}

	/** Returns whether a press on the generated button is pending. */
	public final boolean wasShown() {
		return item.wasShown();
	}

	public final Size measure(LayoutContext context, Constraints constraints) {
		return item.measure(context, constraints);
	}
}
