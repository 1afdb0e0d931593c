/*
 * Supplies AWT popup windows and the screen facts the popup code asks for. Hosting needs a
 * non-headless environment and a host whose nearest window ancestor is a displayable Frame or
 * Dialog, found by walking up its parents. Screen queries pick the screen whose bounds lie nearest
 * the point and report either its bounds less its insets or its scale.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;

/**
 * The {@link PopupSource} built on plain AWT windows. It builds an {@link AwtPopupWindow} per popup
 * and reports the usable bounds of the screens.
 */
public final class PlatformPopupSource extends PopupSource {

    PlatformPopupSource() {
    }

    @Override
    boolean canHost(Component host) {
        // In a headless environment no AWT window can be made, so this is checked before the
        // ancestry.
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        final Window owner = ownerWindow(host);
        // The owner must be displayable, that is have a native peer, before a popup is offered.
        return owner != null && owner.isDisplayable();
    }

    @Override
    PopupWindow createPopup(Component host, MouseAdapter adapter, NativeWindow source) {
        final Window owner = ownerWindow(host);
        // Only a host inside a Frame or Dialog gets past this; canHost applies the same rule, so
        // callers that checked it first never reach the exception.
        if (owner == null) {
            throw new IllegalStateException("a popup window needs the window its host lies in");
        }
        return new AwtPopupWindow(owner, adapter, source);
    }

    @Override
    Point locateHost(Component host) {
        // getLocationOnScreen throws for a component that is not showing, so that case is answered
        // with null first.
        if (!host.isShowing()) {
            return null;
        }
        return host.getLocationOnScreen();
    }

    @Override
    Rect screenBoundsAt(int x, int y) {
        final GraphicsConfiguration configuration = screenAt(x, y);
        if (configuration == null) {
            return null;
        }
        final Rectangle bounds = configuration.getBounds();
        // Insets cover bars the system reserves; bounds 0,0,1920,1080 with top 25 and bottom 40
        // give Rect(0, 25, 1920, 1015), and the max keeps oversized insets from giving a negative
        // size.
        final Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(configuration);
        return new Rect(
                bounds.x + insets.left,
                bounds.y + insets.top,
                Math.max(0, bounds.width - insets.left - insets.right),
                Math.max(0, bounds.height - insets.top - insets.bottom));
    }

    @Override
    boolean isDesktopPlatform() {
        return OperatingSystem.current() == OperatingSystem.MAC;
    }

    @Override
    ScreenScale screenScaleAt(int x, int y) {
        final GraphicsConfiguration configuration = screenAt(x, y);
        return configuration == null ? null : ScreenScale.of(configuration);
    }

    /**
     * The default configuration of the screen nearest the point, or {@code null} if there is no
     * screen.
     */
    private static GraphicsConfiguration screenAt(int x, int y) {
        GraphicsConfiguration nearest = null;
        // The first screen always beats this start value; with no screens the result stays null,
        // and a tie keeps the earlier screen because the test is strict.
        long nearestDistance = Long.MAX_VALUE;
        for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
            final GraphicsConfiguration configuration = device.getDefaultConfiguration();
            final Rectangle bounds = configuration.getBounds();
            final long distance = distanceSquared(bounds.x, bounds.y, bounds.width, bounds.height, x, y);
            if (distance < nearestDistance) {
                nearest = configuration;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /** The squared distance from the rectangle to the point, zero for a point in the rectangle. */
    private static long distanceSquared(int rectX, int rectY, int rectWidth, int rectHeight, int x, int y) {
        // Longs keep the sums from overflowing; the right edge x+width-1 is inclusive, so for x 0,
        // width 1920 and point 2000 dx is 81, and a point inside gives 0.
        final long dx = Math.max(Math.max((long) rectX - x, x - ((long) rectX + rectWidth - 1)), 0);
        final long dy = Math.max(Math.max((long) rectY - y, y - ((long) rectY + rectHeight - 1)), 0);
        return dx * dx + dy * dy;
    }

    /**
     * The nearest window ancestor of the component if it is a {@link java.awt.Frame} or a
     * {@link java.awt.Dialog}, else {@code null}.
     */
    private static Window ownerWindow(Component component) {
        Container ancestor = component.getParent();
        // The walk starts at the parent and stops at the first Window, so a plain Window in
        // between yields null even if a Frame lies further up.
        while (ancestor != null && !(ancestor instanceof Window)) {
            ancestor = ancestor.getParent();
        }
        return ancestor instanceof Frame || ancestor instanceof Dialog ? (Window) ancestor : null;
    }

    @Override
    public String toString() {
        return "AwtPopupWindow.Source.PLATFORM";
    }
}
