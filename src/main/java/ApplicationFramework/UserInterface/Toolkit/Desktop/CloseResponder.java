package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;

/** The application's answer to a close request of a window. */
@FunctionalInterface
public interface CloseResponder {

    void handle(Window2 w, UiBatch u);

    /** Returns the shared no-op responder. */
    static CloseResponder noOp() {
        // The same instance is returned on every call, so no responder is created here.
        return NoOpHandler.INSTANCE;
    }
}
