package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionHandler5;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimeChange;

/**
 * Default ON_VALUE handler; it is handed to the builder and ignores every event.
 */
final class NoOpTimeSelectorCallback implements ActionHandler5
{
    @Override
    public void handle(final TimeChange ignored)
    {
    }
}
