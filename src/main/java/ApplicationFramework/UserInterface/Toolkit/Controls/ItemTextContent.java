/*
 * Action that passes a stored text source to a toolbar command item through updateText on each
 * computation and returns its outcome as is.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

final class ItemTextContent extends ControlAction {
    private final ToolbarCommandItem source;
    private final TextSource key;

    ItemTextContent(ToolbarCommandItem source, TextSource key) {
        this.source = source;
        this.key = key;
    }

    @Override
    public Outcome computeResult() {
        return source.updateText(key);
    }
}
