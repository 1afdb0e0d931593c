package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/// Preparation seam for the appearance platform: whether background
/// preparation is available, and how the chrome is created.
interface ChromeStrategySource {

    /**
     * `false` means no background worker is started.
     */
    boolean isAvailable();

    /**
     * Called from a worker thread or synchronously, so implementations must work on either.
     */
    NativeEventSink createChrome();
}
