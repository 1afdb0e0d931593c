/*
 * Implements ToolPanelSelectionHandler with a handle method that ignores each
 * ToolPanelSelectionEvent, giving the dock a default selection callback.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ToolPanelSelectionHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolPanelSelectionEvent;

final class NoOpToolPanelSelectionCallback implements ToolPanelSelectionHandler
{
    @Override
    public void handle(final ToolPanelSelectionEvent ignored)
    {
    }
}
