/*
 * Action that pushes a stored text source into a toolbar choice's list command label whenever it
 * is computed. It keeps the choice and the text for that call and adds no state of its own.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

final class CommandTextContent extends ControlAction {
    private final ToolbarChoice item;
    private final TextSource text;

    /**
     * Both references are stored as given, with no null check here.
     */
    CommandTextContent(ToolbarChoice item, TextSource text) {
        this.item = item;
        this.text = text;
    }

    /**
     * Calls item.setListCommandLabel with the stored text on every computation; nothing is cached.
     */
    @Override
    public Outcome computeResult() {
        return item.setListCommandLabel(text);
    }
}
