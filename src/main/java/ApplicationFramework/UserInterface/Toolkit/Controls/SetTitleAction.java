/*
 * Deferred write queued by bindTitle or setTitle: it replaces the box's title, refreshes its text
 * and always reports success.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

final class SetTitleAction extends ControlAction {
    private final TextSource title;
    final GroupBox owner;

    SetTitleAction(GroupBox owner, TextSource title) { this.owner = Objects.requireNonNull(owner); this.title = title; }

    @Override public Outcome computeResult() {
        owner.title = title;
        // Refreshing after the assignment lets the text source see the new title.
        owner.refreshText();
        return Outcome.SUCCESS;
    }
}
