package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;

public final class ItemListControl extends ControlSkinView {
	private final Toolbar toolbar;

	ItemListControl(Toolbar toolbar) {
		super(toolbar);
		this.toolbar = toolbar;
	}

    /**
     * Returns the toolbar's getItems result as the item list.
     */
    public List<BaseControl> getItems() {
		return toolbar.getItems();
	}
}
