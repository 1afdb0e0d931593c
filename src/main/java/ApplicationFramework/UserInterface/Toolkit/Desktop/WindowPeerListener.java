package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FileList;

/**
 * Callbacks a backend's window peer makes to the window manager.
 */
public interface WindowPeerListener {
    /**
     * The native window was closed. The only callback without a default.
     */
    void onClosed();

    /** A drag of files started (true) or stopped (false) hovering over the window. */
    default void onDragHover(boolean hovering) {}

    /** Files were dropped on the window. */
    default void onFilesDropped(FileList files) {}

    /** The window gained or lost keyboard focus. */
    default void onFocusChanged(boolean focused) {}

    /** A backend step failed; {@code domain} names the step. */
    default void onError(String domain, Throwable error) {}

    /** The platform asks the application to quit. */
    default void performQuit() {}

    /** The platform withdrew a quit request. */
    default void cancelQuit() {}
}
