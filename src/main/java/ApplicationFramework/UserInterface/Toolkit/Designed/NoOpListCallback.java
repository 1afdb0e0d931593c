/*
 * Selection handler that ignores every change. It is the virtual list's default, which create
 * recognises by identity and never registers.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.SelectionChangeDetail;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.SelectionHandler;

final class NoOpListCallback implements SelectionHandler
{
  @Override public void accept(SelectionChangeDetail event) {}
}
