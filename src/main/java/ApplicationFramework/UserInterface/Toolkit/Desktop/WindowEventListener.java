package ApplicationFramework.UserInterface.Toolkit.Desktop;

/**
 * Receives events for a window.
 */
public interface WindowEventListener {

    /**
     * Reports an event of a window.
     *
     * @param peer the window
     * @param settings the settings of the event
     */
    void onWindowEvent(Window2 peer, ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FileList settings);
}
