/*
 * Action that puts a new text source on a TextBlock, then refreshes its text, clears its caches
 * and reports HANDLED.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

final class SetTextBlockTextAction extends ControlAction {
    private final TextSource text;

    final TextBlock owner;

    SetTextBlockTextAction(TextBlock owner, TextSource text) {
        super();

        Objects.requireNonNull(owner);

        this.owner = owner;
        // Only owner is null-checked; the text source is stored as given.
        this.text = text;
    }

    @Override
    public Outcome computeResult() {
        this.owner.source = this.text;
        this.owner.refreshText();
        this.owner.clearCaches();
        return Outcome.HANDLED;
    }
}
