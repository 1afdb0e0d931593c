package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** The desktop services a backend offers beyond its windows; the default offers none. */
public final class DesktopServices {
    private static final DesktopServices DEFAULT = new DesktopServices();

    private DesktopServices() {
    }

    public static DesktopServices defaultServices() {
        return DEFAULT;
    }
}
