package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowChromeAppearance;

/// The platform half of the application appearance, so the manager can run
/// against a substitute platform.
interface AppearancePlatform {

    /// Whether appearance control is available for the running operating system.
    ///
    /// @return whether appearance control is available on this host
    boolean isAvailable();

    /// Whether any thread whose name starts with `AWT-` is currently alive.
    ///
    /// @return whether AWT threads are running
    boolean hasAwtThreads();

    /// Whether the host is macOS.
    ///
    /// @return whether the current platform is macOS
    boolean isMacPlatform();

    /// Current java.awt appearance name, or `null` when unset.
    ///
    /// @return the java.awt appearance name currently set, or `null` when unset
    String getAppearanceName();

    /// Writes the java.awt appearance name.
    ///
    /// @param nativeName the native appearance name to write
    void setAppearanceName(String nativeName);

    /// Applies the appearance to the chrome now, preparing the chrome if needed.
    ///
    /// @param personality the chrome personality to apply
    /// @return whether the chrome accepted the appearance
    boolean canApply(WindowChromeAppearance personality);

    /// Re-dispatches the appearance to already prepared chrome.
    ///
    /// @param personality the chrome personality to re-apply
    void applyTo(WindowChromeAppearance personality);

    /// Starts asynchronous preparation; does nothing by default.
    default void startPreparation() {
        // Synchronous hosts keep the no-op default.
    }
}
