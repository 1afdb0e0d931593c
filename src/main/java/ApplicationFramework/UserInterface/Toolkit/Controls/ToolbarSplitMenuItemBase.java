package ApplicationFramework.UserInterface.Toolkit.Controls;

public final class ToolbarSplitMenuItemBase extends ControlSkinView {
	/**
	 * The constructor is package-private, so only this package creates these views.
	 */
	ToolbarSplitMenuItemBase(ToolbarSeparator marker) {
		super(marker);
	}
}
