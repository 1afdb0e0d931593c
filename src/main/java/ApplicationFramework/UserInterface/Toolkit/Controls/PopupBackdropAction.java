package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Shows or hides the backdrop drawn behind the window's title band and popups.
 */
final class PopupBackdropAction extends Mutation {

    final WindowContent window;

    private final boolean value;

    PopupBackdropAction(WindowContent window, boolean value) {
        this.window = Objects.requireNonNull(window);
        this.value = value;
    }

    /** Setting the value the window already has changes nothing. */
    @Override
    Outcome effectKind() {
        if (this.window.visible == this.value) {
            return Outcome.NONE;
        }
        this.window.visible = this.value;
        return Outcome.REPAINT;
    }

    @Override
    boolean isTransient() {
        return true;
    }
}
