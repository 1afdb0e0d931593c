/*
 * Holds one quit registration: its generation, the listener to notify, and the handler installed
 * on the platform.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.desktop.QuitHandler;

/**
 * Mutable registration state guarded by {@link QuitRouter#lock}.
 */
final class QuitRegistration {

    final long generation;
    final ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener listener;
    final QuitHandler handler;
    /**
     * Set false on unregister or release; after that, quit requests are cancelled without
     * notifying.
     */
    boolean active = true;
    /**
     * True while a dispatched quit is pending, so repeated requests do not queue another onClosed.
     */
    boolean cancelled;

    QuitRegistration(final long generation, final ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener listener, final QuitHandler handler) {
        this.generation = generation;
        this.listener = java.util.Objects.requireNonNull(listener, "listener");
        this.handler = java.util.Objects.requireNonNull(handler, "handler");
    }

}
