package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Objects;

/**
 * The caller-owned lifecycle handle for one managed window.
 */
public final class WindowController {

    private final ApplicationWindowManager manager;

    private final Window2 window;

    /**
     * Creates a controller.
     *
     * @param manager the non-null window manager
     * @param window the non-null managed window
     */
    WindowController(ApplicationWindowManager manager, Window2 window) {
        this.manager = Objects.requireNonNull(manager, "manager");
        // Both references are fixed for the controller's life. Requests always name this manager
        // and window.
        this.window = Objects.requireNonNull(window, "window");
    }

    /**
     * Returns the managed window.
     *
     * @return the non-null window
     */
    public Window2 getWindow() {
        return window;
    }

    /**
     * Asks the manager to close the window.
     *
     * @return the manager's answer
     */
    public boolean requestClose() {
        // The flag passed to the manager is the only difference between close and dismiss. This
        // controller identifies which window is meant.
        return manager.request(this, true);
    }

    /**
     * Asks the manager to dismiss the window.
     *
     * @return the manager's answer
     */
    public boolean requestDismiss() {
        // Same request as close, with the flag false.
        return manager.request(this, false);
    }

    /** Lets a close the user asked for go ahead; same as {@link #requestClose()}. */
    public boolean approve() {
        return requestClose();
    }

    /** Refuses a close the user asked for; same as {@link #requestDismiss()}. */
    public void reject() {
        requestDismiss();
    }
}
