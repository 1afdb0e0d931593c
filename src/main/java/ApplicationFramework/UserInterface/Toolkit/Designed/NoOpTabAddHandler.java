package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.TapEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.TapListener;

/** Default add-button handler. */
final class NoOpTabAddHandler implements TapListener {
    /** Performs no operation. */
    @Override public void onTap(TapEvent event) {}
}
