/*
 * Listener that ignores every step event; FixedChoiceSelectorSpec's default handler, which build
 * never attaches.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.StepEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.StepEventListener;

final class NoOpSelectorCallback implements StepEventListener {
    @Override public void onEvent(StepEvent event) {}
}
