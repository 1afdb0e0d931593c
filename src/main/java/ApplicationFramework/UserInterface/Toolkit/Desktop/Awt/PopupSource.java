package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;

/**
 * How popup windows are made for a host and how its screens are measured. PLATFORM is the one
 * built on plain AWT windows.
 */
public abstract class PopupSource {

    /** The source built on plain AWT windows. */
    static final PopupSource PLATFORM = new PlatformPopupSource();

    /** Whether a popup window can currently be made for the host. */
    abstract boolean canHost(Component host);

    /** Builds the popup window for the host, with the adapter listening to its mouse events. */
    abstract PopupWindow createPopup(Component host, MouseAdapter adapter, NativeWindow source);

    /** The screen location of the host, or {@code null} if it is not shown. */
    abstract Point locateHost(Component host);

    /** Same as {@link #locateHost(Component)}. */
    final Point originOf(Component host) {
        return locateHost(host);
    }

    /** The usable bounds of the screen nearest the position, or {@code null} without one. */
    abstract Rect screenBoundsAt(int x, int y);

    /** The scale of the screen nearest the position, or {@code null} if it is not known. */
    ScreenScale screenScaleAt(int x, int y) {
        // With null, the renderer keeps the scale its caller passed.
        return null;
    }

    /**
     * False unless overridden; PlatformPopupSource returns true only on MAC.
     */
    boolean isDesktopPlatform() {
        return false;
    }
}
