/*
 * Read-only skin view over one ToolbarCommandItem. Each accessor forwards to the item, and measure
 * and draw call the item's measureCore and paintLabel, so the presenter keeps no state beyond that
 * item reference.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/** Skin view of a {@link ToolbarCommandItem}. */
public final class ToolbarItemPresenter extends ControlSkinView {
	private final ToolbarCommandItem item;

	ToolbarItemPresenter(ToolbarCommandItem item) {
		super(item);
		this.item = item;
	}

	public final CommandState state() {
		// Command state is read from the item on each call and is not cached here.
		return item.getCommandState();
	}

	/** The command's presentation, which holds its checked flag. */
	public final ControlBuilder getAppearance() {
		return item.getCommand().getPresentation();
	}

	public final float pressedProgress() {
		return item.getProgress();
	}

	public final boolean isPressed() {
		return item.isItemPressed();
	}

	public final boolean isHighlighted() {
		return item.isContentInteractive();
	}

	public final TextSource text() {
		return item.getText();
	}

	public final Size measure(LayoutContext context, Constraints constraints) {
		return item.measureCore(context, constraints);
	}

	public final void draw(PaintContext2 context, ArgbColor foreground) {
		item.paintLabel(context, foreground);
	}

	public final float getSpacing() {
		return pressedProgress();
	}

	/**
	 * getText and text return the same item text.
	 */
	public final TextSource getText() {
		return text();
	}
}
