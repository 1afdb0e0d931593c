/*
 * Handler that ignores every expansion event; FoldableSectionSpec's default callback, still passed
 * to the builder.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ExpansionEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.ExpansionHandler;

final class NoOpFoldCallback implements ExpansionHandler {
    @Override public void handle(ExpansionEvent event) {}
}
