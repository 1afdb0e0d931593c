package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Observer of window open and close events. */
public interface WindowLifecycleListener {
    void onOpen(Window2 opened);

    void onClose(Window2 closed);

    /** Shared listener that does nothing. */
    static WindowLifecycleListener none() {
        // This returns the NoOpWindowListener.NONE constant rather than a new listener on each
        // call.
        return NoOpWindowListener.NONE;
    }
}
