package ApplicationFramework.UserInterface.Toolkit.Desktop;

/**
 * Observer of window open and close events. The raw backend window callbacks that this file held
 * before are {@link WindowPeerListener}.
 */
public interface WindowLifecycleListener {
    void onOpen(Window2 opened);

    void onClose(Window2 closed);

    /** Shared listener that does nothing. */
    static WindowLifecycleListener none() {
        // This returns the NoOpWindowListener.NONE constant rather than a new listener on each
        // call.
        return NoOpWindowListener.NONE;
    }

    /** Same as {@link #none()}. */
    static WindowLifecycleListener invoke() {
        return none();
    }
}
