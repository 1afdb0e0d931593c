/*
 * Scheduled action that stores a new label source on the box with no equality check and reports
 * HANDLED; unlike the state and handler updates it keeps no changed flag.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

final class TextUpdate extends ControlAction {
    private final TextSource text;
    final ThreeStateCheckBox owner;

    TextUpdate(final ThreeStateCheckBox owner, final TextSource text) {
        this.owner = Objects.requireNonNull(owner);
        this.text = text;
    }

    @Override
    public Outcome computeResult() {
        owner.text = text;
        return Outcome.HANDLED;
    }
}
