package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.CheckStateHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckState;

/* do-nothing default for a check box's Java callback */
final class NoopCheckBoxHandler implements CheckStateHandler {
    /**
     * Drops the state it is given, so a check box without a Java callback still has a handler.
     */
    @Override public void handle(CheckState state) {}
}
