package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Sets whether scroll bars stay shown; {@link WindowContent#isScrollBarsAlwaysShown()} reads it.
 */
final class ScrollBarsAlwaysShownAction extends Mutation {

    final WindowContent window;

    private final boolean value;

    ScrollBarsAlwaysShownAction(WindowContent window, boolean value) {
        this.window = Objects.requireNonNull(window);
        this.value = value;
    }

    /** Setting the value the window already has changes nothing. */
    @Override
    Outcome effectKind() {
        if (this.window.modal == this.value) {
            return Outcome.NONE;
        }
        this.window.modal = this.value;
        return Outcome.RELAYOUT;
    }

    @Override
    boolean isTransient() {
        return true;
    }
}
