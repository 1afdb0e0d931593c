/*
 * Action that asks a toolbar choice to select the item with a stored key on each computation;
 * isLocked returns true whatever the outcome.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class VirtualKeyContent extends KeyMapperBase {
    private final ToolbarChoice item;
    /**
     * Passed unchanged to select on every computation.
     */
    private final long itemKey;

    VirtualKeyContent(ToolbarChoice item, long itemKey) {
        this.item = item;
        this.itemKey = itemKey;
    }

    @Override
    public Outcome computeResult() {
        return item.select(itemKey);
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
