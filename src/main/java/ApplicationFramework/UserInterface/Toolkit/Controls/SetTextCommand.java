/*
 * Queued write that assigns new text to the hyperlink when run and requests relayout every time,
 * even when the text is unchanged.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/** Replaces the hyperlink's rendered text. */
final class SetTextCommand extends ControlAction {

    final Hyperlink owner;

    private final TextSource text;

    SetTextCommand(final Hyperlink owner, final TextSource text) {
        super();
        this.owner = Objects.requireNonNull(owner);
        // Null is not checked here; the Hyperlink write methods reject null text before building
        // this command.
        this.text = text;
    }

    @Override
    public Outcome computeResult() {
        this.owner.text = this.text;
        return Outcome.RELAYOUT;
    }
}
