/*
 * Default divider callback for the vertical split pane: it accepts every DividerIntent and does
 * nothing with it.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.DividerHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.DividerIntent;

final class NoOpDividerHandler implements DividerHandler {
    @Override
    public void handle(DividerIntent intent) {
    }
}
