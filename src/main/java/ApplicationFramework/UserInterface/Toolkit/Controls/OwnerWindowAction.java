package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Follows the owner window's activation: true when it changed to active, false when it was deactivated.
 */
final class OwnerWindowAction extends Mutation {

    final WindowContent window;

    private final boolean value;

    OwnerWindowAction(WindowContent window, boolean value) {
        this.window = Objects.requireNonNull(window);
        this.value = value;
    }

    /** Setting the value the window already has changes nothing. */
    @Override
    Outcome effectKind() {
        if (this.window.ownerWindowActive == this.value) {
            return Outcome.NONE;
        }
        this.window.ownerWindowActive = this.value;
        return Outcome.REPAINT;
    }

    @Override
    boolean isTransient() {
        return true;
    }
}
