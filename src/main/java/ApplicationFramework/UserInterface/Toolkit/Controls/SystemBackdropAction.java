package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Turns the system backdrop of the window on or off; {@link WindowContent#hasBackdrop()} reads it.
 */
final class SystemBackdropAction extends Mutation {

    final WindowContent window;

    private final boolean value;

    SystemBackdropAction(WindowContent window, boolean value) {
        this.window = Objects.requireNonNull(window);
        this.value = value;
    }

    /** Setting the value the window already has changes nothing. */
    @Override
    Outcome effectKind() {
        if (this.window.dirtyFlag == this.value) {
            return Outcome.NONE;
        }
        this.window.dirtyFlag = this.value;
        return WindowContent.DEFAULT_BOUNDS;
    }

    @Override
    boolean isTransient() {
        return true;
    }
}
