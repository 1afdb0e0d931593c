package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** Process-wide AppKit bridge, or null when unavailable. */
final class AppKitBridgeHolder {
    private AppKitBridgeHolder() {
    }

    /**
     * Created once at class initialization; null makes AppKitWindow.create return NONE.
     */
    static final AppKitObjcBridge instance = AppKitObjcBridge.create();
}
