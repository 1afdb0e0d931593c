package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/** Skin view of a {@link ToolbarCommandItem}. */
public final class ToolbarItemPresenter extends ControlSkinView {
	/**
	 * Every accessor forwards to this item. The presenter keeps no state of its own, so it always
	 * reports the item's current values.
	 */
	private final ToolbarCommandItem item;

	ToolbarItemPresenter(ToolbarCommandItem item) {
		super(item);
		this.item = item;
	}

	public final CommandState state() {
		return item.state();
	}

	public final float pressedProgress() {
		return item.pressedProgress();
	}

	public final boolean isPressed() {
		return item.isPressed();
	}

	public final boolean isHighlighted() {
		return item.isHighlighted();
	}

	public final TextSource text() {
		return item.text();
	}

	/**
	 * Sizing is delegated to the item, so presenter and item always agree on size.
	 */
	@Override
	public final Size measure(LayoutContext context, Constraints constraints) {
		return item.measure(context, constraints);
	}

	/**
	 * The paint context and foreground colour are passed to the item unchanged.
	 */
	public final void draw(PaintContext2 context, ArgbColor foreground) {
		item.draw(context, foreground);
	}
}
