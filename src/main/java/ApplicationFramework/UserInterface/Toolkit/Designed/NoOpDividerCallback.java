package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.SplitPaneEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.SplitPaneHandler;

/** Default divider callback. */
final class NoOpDividerCallback implements SplitPaneHandler {
    /** Performs no operation. */
    @Override public void handle(SplitPaneEvent event) {}
}
