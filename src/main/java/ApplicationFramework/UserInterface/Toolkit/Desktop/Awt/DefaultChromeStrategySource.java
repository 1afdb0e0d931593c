package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;

/// The production strategy source: preparation is available on Windows, and
/// the chrome comes from [AwtAppearancePlatform#createChrome()].
final class DefaultChromeStrategySource implements ChromeStrategySource {

    @Override
    public boolean isAvailable() {
        // Preparation runs in the background only on Windows. On macOS the chrome is created
        // synchronously when first needed.
        return OperatingSystem.current() == OperatingSystem.WINDOWS;
    }

    @Override
    public NativeEventSink createChrome() {
        return AwtAppearancePlatform.createChrome();
    }
}
