package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.PressListener;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabCloseEvent;

/** Default close-button handler. */
final class NoOpTabCloseHandler implements PressListener {
    /** Performs no operation. */
    @Override public void onPress(TabCloseEvent event) {}
}
