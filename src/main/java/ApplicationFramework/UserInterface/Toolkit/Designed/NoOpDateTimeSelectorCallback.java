/*
 * Supplies the default on-value handler for date-time selectors, ignoring every change event.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.DateTimeChangeEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateTimeChangeListener;

/** The default value callback, which ignores every change. */
final class NoOpDateTimeSelectorCallback implements DateTimeChangeListener
{
    /**
     * The empty body drops each change.
     */
    @Override
    public void onValueChanged(final DateTimeChangeEvent event)
    {
    }
}
