package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Sets whether the window's decorator draws the client frame, that is whether the title bar band
 * is shown; the scroll bar band keeps its setting.
 */
final class DecorationStateAction extends Mutation {

    final WindowContent window;

    private final boolean decorated;

    DecorationStateAction(WindowContent window, boolean decorated) {
        this.window = Objects.requireNonNull(window);
        this.decorated = decorated;
    }

    @Override
    Outcome effectKind() {
        if (this.window.relayoutFlag == this.decorated) {
            return Outcome.NONE;
        }
        this.window.relayoutFlag = this.decorated;
        return WindowContent.DEFAULT_BOUNDS;
    }

    @Override
    boolean isTransient() {
        return true;
    }
}
