package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.Objects;

/** Observes focus changes of an AWT window and forwards them to a listener. */
final class WindowFocusObserver implements AutoCloseable {

    private final Window window;
    private final WindowPeerListener listener;
    /**
     * Created once per observer, so close removes exactly the listener that open added.
     */
    private final WindowFocusRelay focusRelay = new WindowFocusRelay(this);
    private boolean closed;

    /** Starts one focus observation on the AWT event thread. */
    static WindowFocusObserver open(Window window, WindowPeerListener listener) {
        // Checked before registering, so a call from another thread adds no listener.
        requireEventThread();
        WindowFocusObserver observer = new WindowFocusObserver(window, listener);
        observer.window.addWindowFocusListener(observer.focusRelay);
        return observer;
    }

    private WindowFocusObserver(Window window, WindowPeerListener listener) {
        this.window = Objects.requireNonNull(window, "window");
        this.listener = Objects.requireNonNull(listener, "listener");
    }

    /** Whether the window is focused; a closed observation has no current state. */
    boolean isFocused() {
        requireEventThread();
        if (closed) {
            throw new IllegalStateException("closed AWT window focus observation has no current state");
        }
        return window.isFocused();
    }

    @Override
    public void close() {
        requireEventThread();
        // Closing twice does nothing; only the first close removes the listener.
        if (closed) {
            return;
        }
        closed = true;
        window.removeWindowFocusListener(focusRelay);
    }

    /** Forwards a focus change unless the observation is closed. */
    final void onFocusChanged(boolean focused) {
        // Drops any event that reaches the relay after close.
        if (closed) {
            return;
        }
        listener.onFocusChanged(focused);
    }

    private static void requireEventThread() {
        // All state is confined to the event thread, so the closed flag needs no synchronization.
        if (!EventQueue.isDispatchThread()) {
            throw new IllegalStateException("AWT window focus observation belongs to the event thread");
        }
    }
}
