package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** Reads desktop properties by key. */
interface DesktopPropertySource {
    /** The property's value, or null when the desktop does not define it. */
    Object getValue(String key);
}
