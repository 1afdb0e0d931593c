/*
 * Runs as a ControlAction that stores new text on a CheckBox, has the box refresh its text, and
 * reports success.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

final class ContentAssigner extends ControlAction {
    private final TextSource value;
    final CheckBox owner;

    ContentAssigner(final CheckBox owner, final TextSource value) {
        super();
        // The owner must be non-null, or construction fails with a NullPointerException; the value
        // is not checked here.
        this.owner = Objects.requireNonNull(owner);
        this.value = value;
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Outcome computeResult() {
        // The field is set before refreshText() runs, so the refresh sees the new text and not the
        // old.
        owner.text = value;
        owner.refreshText();
        return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.SUCCESS;
    }
}
