/*
 * Owns the single quit handler registration and turns a native quit request into a cancelled quit
 * followed by a queued onClosed call to the registered listener. registerListener stores a
 * QuitRegistration under a new generation and installs its RoutedQuitHandler on the platform.
 * handleQuit cancels the native quit and queues a QuitDispatchTask that later calls dispatchQuit,
 * and QuitHandle.release leads to release, which clears the platform handler. Registration state
 * is read and changed only under lock, while platform, response and listener calls happen outside
 * it.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.desktop.QuitResponse;

/**
 * Routes application-quit requests to a single registered listener.
 *
 * A response is completed on the thread that received the native callback.
 * Listener dispatch is queued and runs only while its generation is still active.
 */
final class QuitRouter {

    /**
     * Default router bound to the real AWT desktop and event queue; the constructor accepts other
     * platforms and dispatchers.
     */
    private static final QuitRouter instance = createDefault();

    private final QuitPlatform platform;
    private final EventDispatcher dispatcher;
    private final Object lock = new Object();
    /**
     * Last generation handed out; it starts at zero and only grows, so a stale handle, handler or
     * task never matches a newer registration.
     */
    private long generation;
    /**
     * At most one registration exists; null means quit requests are performed immediately.
     */
    private QuitRegistration activeRegistration;

    QuitRouter(final QuitPlatform platform, final EventDispatcher dispatcher) {
        this.platform = java.util.Objects.requireNonNull(platform, "platform");
        this.dispatcher = java.util.Objects.requireNonNull(dispatcher, "dispatcher");
    }

    static QuitRouter getInstance() {
        return QuitRouter.instance;
    }

    QuitHandle registerListener(final ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener listener) {
        final ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener checked = java.util.Objects.requireNonNull(listener, "listener");
        // Without platform support nothing is recorded, and release on the returned handle does
        // nothing.
        if (!this.platform.isSupported()) {
            return QuitHandle.none();
        }

        final QuitRegistration registration;
        final QuitHandle handle;
        synchronized (this.lock) {
            // A second registration before the first is released throws instead of replacing it.
            if (this.activeRegistration != null) {
                throw new IllegalStateException("another AWT primary already owns application-quit routing");
            }
            final long generation = this.nextGeneration();
            final RoutedQuitHandler handler = new RoutedQuitHandler(this, generation);
            registration = new QuitRegistration(generation, checked, handler);
            handle = new QuitHandle(this, generation);
            this.activeRegistration = registration;
        }

        // If installing the handler fails, the registration is withdrawn so a later
        // registerListener can succeed, and the failure is rethrown.
        try {
            this.platform.setHandler(registration.handler);
            return handle;
        } catch (final RuntimeException | Error ex) {
            this.unregister(registration.generation);
            throw ex;
        }
    }

    private long nextGeneration() {
        // After Long.MAX_VALUE registrations, further registration throws instead of wrapping the
        // counter.
        if (this.generation == Long.MAX_VALUE) {
            throw new IllegalStateException("AWT application-quit generation is exhausted");
        }
        this.generation++;
        return this.generation;
    }

    private void unregister(final long generation) {
        synchronized (this.lock) {
            final QuitRegistration registration = this.activeRegistration;
            if (registration != null && registration.generation == generation) {
                // Marking it inactive makes queued tasks and late requests for this generation do
                // nothing.
                registration.active = false;
                this.activeRegistration = null;
            }
        }
    }

    void handleQuit(final long generation, final QuitResponse response) {
        final QuitResponse checked = java.util.Objects.requireNonNull(response, "response");
        final boolean performImmediately;
        final boolean dispatch;
        final ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener listener;
        // There are three outcomes. With no registration the quit proceeds. A stale or inactive
        // generation cancels the quit without notifying. The active generation cancels it and
        // dispatches only if no earlier request is still pending. For example, two requests
        // arriving before the queued task runs are both cancelled, but only the first queues
        // onClosed.
        synchronized (this.lock) {
            final QuitRegistration registration = this.activeRegistration;
            if (registration == null) {
                performImmediately = true;
                dispatch = false;
                listener = null;
            } else if (registration.generation != generation || !registration.active) {
                performImmediately = false;
                dispatch = false;
                listener = null;
            } else {
                performImmediately = false;
                dispatch = !registration.cancelled;
                registration.cancelled = true;
                listener = registration.listener;
            }
        }
        if (performImmediately) {
            checked.performQuit();
            return;
        }

        // cancelQuit runs before queueing; if it throws, the pending mark is cleared so the next
        // request can dispatch again.
        try {
            checked.cancelQuit();
        } catch (final RuntimeException | Error ex) {
            if (dispatch) {
                this.clearCancelled(generation);
            }
            throw ex;
        }
        if (!dispatch) {
            return;
        }

        final ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener checkedListener = java.util.Objects.requireNonNull(listener, "listener");
        final QuitDispatchTask task = new QuitDispatchTask(this, generation);
        // If the dispatcher refuses the task, the pending mark is cleared and the failure goes to
        // the listener's onError instead of back to the native caller.
        try {
            this.dispatcher.invokeLater(task);
        } catch (final RuntimeException | Error ex) {
            this.clearCancelled(generation);
            QuitRouter.notifyFailure(checkedListener, ex);
        }
    }

    /**
     * Reports an internal AWT delivery failure to the listener.
     */
    private static void notifyFailure(final ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener listener, final Throwable failure) {
        try {
            listener.onError("application-quit.dispatch", failure);
        } catch (final RuntimeException | Error secondary) {
            // Errors from onError are attached to the original failure as suppressed rather than
            // propagated; the identity check avoids the IllegalArgumentException that
            // addSuppressed throws on self-suppression.
            if (secondary != failure) {
                failure.addSuppressed(secondary);
            }
        }
    }

    /**
     * Clears the mark only while the same generation is still current.
     */
    private void clearCancelled(final long generation) {
        synchronized (this.lock) {
            final QuitRegistration registration = this.activeRegistration;
            if (registration != null && registration.generation == generation) {
                registration.cancelled = false;
            }
        }
    }

    final void dispatchQuit(final long generation) {
        final ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener listener;
        synchronized (this.lock) {
            final QuitRegistration registration = this.activeRegistration;
            // Tasks from a released or replaced registration do nothing.
            if (registration == null || registration.generation != generation || !registration.active) {
                return;
            }
            // Cleared before onClosed, so a quit request during or after the listener call can
            // dispatch again.
            registration.cancelled = false;
            listener = registration.listener;
        }
        // Runs outside the lock, on the dispatcher's thread, which for the default router is the
        // AWT event queue.
        listener.onClosed();
    }

    final void release(final long generation) {
        final QuitRegistration registration;
        synchronized (this.lock) {
            registration = this.activeRegistration;
            if (registration == null || registration.generation != generation) {
                return;
            }
            // Deactivated under the lock first, so requests arriving during clearHandler are
            // cancelled without dispatch.
            registration.active = false;
            registration.cancelled = false;
        }

        // The registration is removed in the finally even when clearHandler throws, and that
        // exception still propagates.
        try {
            this.platform.clearHandler(registration.handler);
        } finally {
            synchronized (this.lock) {
                if (this.activeRegistration == registration) {
                    this.activeRegistration = null;
                }
            }
        }
    }

    private static QuitRouter createDefault() {
        final DesktopQuitPlatform platform = new DesktopQuitPlatform();
        final EventQueueDispatcher dispatcher = new EventQueueDispatcher();
        return new QuitRouter(platform, dispatcher);
    }

}
