package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.DividerEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.SplitPaneHandler;

/** Default divider callback. */
final class NoOpDividerCallback implements SplitPaneHandler {
    /** Performs no operation. */
    @Override public void handle(DividerEvent event) {}
}
