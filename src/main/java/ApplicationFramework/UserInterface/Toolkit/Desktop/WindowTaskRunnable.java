package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.UiStallDetector;

/** A desktop window task that is handed the stall detector. */
interface WindowTaskRunnable extends Runnable {
    /**
     * This receives the stall detector; run is inherited separately from Runnable.
     */
    void onEvent(UiStallDetector recorder);
}
