package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.CommandEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.ValueHandler3;

/**
 * Default SHARE_HANDLER value; it ignores every share event.
 */
final class NoOpToolPanelShareCallback implements ValueHandler3
{
    @Override
    public void handle(final CommandEvent ignored)
    {
    }
}
