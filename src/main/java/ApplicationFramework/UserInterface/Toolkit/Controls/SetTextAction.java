package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

/**
 * Replaces the label of a tab. A new label can change the tab's width, so the strip is laid
 * out again.
 */
final class SetTextAction extends ControlAction {
    final TabStripItem tab;
    private final TextSource text;

    SetTextAction(TabStripItem tab, TextSource text) {
        this.tab = Objects.requireNonNull(tab);
        this.text = Objects.requireNonNull(text, "text");
    }

    @Override
    public Outcome computeResult() {
        if (tab.text.equals(text)) {
            return Outcome.NONE;
        }
        tab.text = text;
        return Outcome.REBUILD;
    }

    @Override
    BaseControl getTarget() {
        return tab;
    }
}
