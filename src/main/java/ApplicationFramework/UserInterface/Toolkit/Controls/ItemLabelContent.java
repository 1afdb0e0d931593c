/*
 * Action that hands a stored text source to a toolbar command item through applyText each time it
 * is computed, returning that call's outcome unchanged.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

final class ItemLabelContent extends ControlAction {
    private final ToolbarCommandItem item;
    private final TextSource text;

    ItemLabelContent(ToolbarCommandItem item, TextSource text) {
        this.item = item;
        this.text = text;
    }

    @Override
    public Outcome computeResult() {
        return item.applyText(text);
    }
}
