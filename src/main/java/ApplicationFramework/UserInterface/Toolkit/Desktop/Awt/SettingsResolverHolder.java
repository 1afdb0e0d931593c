package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** Holds the shared macOS settings resolver, built on first use. */
final class SettingsResolverHolder {
    private SettingsResolverHolder() {
    }

    /**
     * Resolves through the process-wide AppKit bridge, or only reports why when that bridge is
     * unavailable.
     */
    static final SettingsResolver INSTANCE = AppKitBridgeHolder.instance == null
        ? SettingsResolver.forPlatform(ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem.LINUX)
        : new SettingsResolver(AppKitBridgeHolder.instance);
}
