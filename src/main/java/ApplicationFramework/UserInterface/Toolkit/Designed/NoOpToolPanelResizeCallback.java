/*
 * Implements WidthListener with an accept that discards each ToolPanelWidth, serving as the dock's
 * default resize callback.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ToolPanelWidth;
import ApplicationFramework.UserInterface.Toolkit.Controls.WidthListener;

final class NoOpToolPanelResizeCallback implements WidthListener
{
    @Override
    public void accept(final ToolPanelWidth ignored)
    {
    }
}
