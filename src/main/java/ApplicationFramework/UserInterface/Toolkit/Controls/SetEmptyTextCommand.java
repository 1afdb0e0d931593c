/*
 * Stores new empty-list text on a RecentList when computeResult runs, with no comparison against
 * the current text, so every run reports DONE.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * Applies an empty-text replacement.
 */
final class SetEmptyTextCommand extends ControlAction {

    private final TextSource text;
    final RecentList list;

    SetEmptyTextCommand(RecentList list, TextSource text) {
        Objects.requireNonNull(list);
        this.list = list;
        this.text = text;
    }

    @Override
    protected Outcome computeResult() {
        list.emptyText = this.text;
        return Outcome.DONE;
    }
}
