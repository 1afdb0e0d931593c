package ApplicationFramework.UserInterface.Toolkit.Controls;

public final class ToolbarSplitMenuItemBase extends ControlSkinView {
	/**
	 * The constructor is package-private, so only this package creates these views.
	 */
	private final ToolbarSeparator marker;

	ToolbarSplitMenuItemBase(ToolbarSeparator marker) {
		super(marker);
		this.marker = marker;
	}

	/** Whether the separator's window is the active one: its colours follow it. */
	public boolean isActive() {
		return marker.isWindowActive();
	}
}
