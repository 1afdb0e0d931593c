/*
 * Implements CommandEventHandler with a handle method that ignores every CommandEvent, serving as
 * the dock's default share callback.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.CommandEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandEventHandler;

final class NoOpToolPanelShareCallback implements CommandEventHandler
{
    @Override
    public void handle(final CommandEvent ignored)
    {
    }
}
