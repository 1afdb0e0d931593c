package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Sets which parts of the client-drawn frame the window shows: the title bar band and the
 * scroll bar band.
 */
final class ClientFrameAction extends Mutation {

    final WindowContent window;

    private final boolean titleBar;

    private final boolean mnemonics;

    ClientFrameAction(WindowContent window, boolean titleBar, boolean mnemonics) {
        this.window = Objects.requireNonNull(window);
        this.titleBar = titleBar;
        this.mnemonics = mnemonics;
    }

    @Override
    Outcome effectKind() {
        if (this.window.relayoutFlag == this.titleBar && this.window.resizable == this.mnemonics) {
            return Outcome.NONE;
        }
        this.window.relayoutFlag = this.titleBar;
        this.window.resizable = this.mnemonics;
        return WindowContent.DEFAULT_BOUNDS;
    }

    @Override
    boolean isTransient() {
        return true;
    }
}
