/*
 * Implements ContentUpdater with an accept that ignores every ToggleChange, giving the toggle
 * button its default handler value.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ContentUpdater;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToggleChange;

final class NoOpToggleHandler implements ContentUpdater
{
    @Override
    public void accept(final ToggleChange ignored)
    {
    }
}
