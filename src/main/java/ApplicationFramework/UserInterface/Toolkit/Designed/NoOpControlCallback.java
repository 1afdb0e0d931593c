/*
 * Bar event listener whose accept ignores every event, for places where a listener is required but
 * none is wanted.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BarEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.BarEventListener;

final class NoOpControlCallback implements BarEventListener
{
  @Override public void accept(BarEvent event) {}
}
