/*
 * Holds the target button and the label given at construction, then, when computeResult runs,
 * stores that label in the button's text field and reports DISPATCHED.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/** Action that replaces a radio button's label text and refreshes it. */
final class RadioButtonActivation extends ControlAction {
    private final TextSource label;

    final RadioButton radioButton;

    RadioButtonActivation(RadioButton radioButton,
                          TextSource label) {
        this.radioButton = Objects.requireNonNull(radioButton);
        this.label = label;
    }

    @Override
    public Outcome computeResult() {
        radioButton.text = label;
        // Refresh runs after the assignment, so it works from the newly stored label.
        radioButton.refreshText();
        return Outcome.DISPATCHED;
    }
}
