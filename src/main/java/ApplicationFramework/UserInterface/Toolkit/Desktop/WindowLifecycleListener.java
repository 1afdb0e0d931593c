package ApplicationFramework.UserInterface.Toolkit.Desktop;

/**
 * Raw backend window lifecycle callbacks.
 */
public interface WindowLifecycleListener {
    /**
     * onClosed is the only callback without a default, so every listener must handle closing.
     */
    void onClosed();

    /**
     * Reports that this window gained or lost keyboard focus. The default
     * implementation ignores it.
     */
    default void onFocusChanged(boolean focused) {}

    /**
     * Reports one backend state-change signal. The default implementation
     * ignores it.
     */
    default void onStateChanged(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FileList event) {}

    /**
     * Reports that this window's maximized placement changed. The default
     * implementation ignores it.
     */
    default void onMaximizedChanged(boolean maximized) {}

    /**
     * Reports a backend failure. The default implementation ignores it.
     */
    default void onError(String message, Throwable error) {}
}
