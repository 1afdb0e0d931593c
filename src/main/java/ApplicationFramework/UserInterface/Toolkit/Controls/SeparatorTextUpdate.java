/*
 * An action that replaces the separator view's text, refreshes the control, and returns the view's
 * outcome.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

/** Replaces a separator's text and refreshes the control's text. */
final class SeparatorTextUpdate extends ControlAction {

    final SeparatorControl control;
    private final TextSource text;

    SeparatorTextUpdate(SeparatorControl control,
                        TextSource text) {
        this.control = Objects.requireNonNull(control);
        this.text = text;
    }

    @Override
    public Outcome computeResult() {
        // The refresh runs after the replacement so that the control sees the new text; if
        // replaceText throws, no refresh happens.
        Outcome outcome = control.content.replaceText(text);
        control.refreshText();
        return outcome;
    }

}
