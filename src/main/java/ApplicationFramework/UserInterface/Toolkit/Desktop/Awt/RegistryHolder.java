package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** Shared holder for the toolkit-wide {@link Registry} instance. */
final class RegistryHolder {

    private RegistryHolder() {}

    /** Null when native access is unavailable. */
    static final Registry instance = Registry.open();
}
