package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class VirtualItemContent extends KeyMapperBase {
    private final ToolbarChoice item;
    private final ItemSource row;

    VirtualItemContent(ToolbarChoice item, ItemSource row) {
        this.item = item;
        this.row = row;
    }

    /**
     * Calls item.replaceSource with the stored row on every computation; nothing is cached.
     */
    @Override
    public Outcome computeResult() {
        return item.replaceSource(row);
    }
}
