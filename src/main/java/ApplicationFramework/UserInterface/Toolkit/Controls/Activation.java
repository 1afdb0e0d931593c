package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/** Replaces a radio button's label. */
final class Activation extends ControlAction {
    final RadioButton owner;
    private final TextSource text;

    Activation(RadioButton owner, TextSource text) {
        this.owner = Objects.requireNonNull(owner);
        this.text = text;
    }

    @Override
    public Outcome computeResult() {
        // Assigned before refreshText so the refresh sees the new label.
        owner.text = text;
        owner.refreshText();
        return Outcome.RELAYOUT;
    }
}
