/*
 * Implements TimeChangeHandler with a handle method that does nothing, giving the time selector a
 * default callback.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.TimeChangeHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimeChange;

final class NoOpTimeSelectorCallback implements TimeChangeHandler
{
    @Override
    public void handle(final TimeChange ignored)
    {
    }
}
