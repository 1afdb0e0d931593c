package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Shows the popup surfaces of a host's frames in popup windows, one {@link PopupRenderer} per
 * surface after the first, and hands their mouse events back to the host's listeners.
 */
final class PopupOwner {

    /** Paints a frame's surface into a popup's buffer, at its own width and height. */
    @FunctionalInterface
    interface SurfacePainter {
        void paint(RenderSnapshot tree, Graphics2D graphics, int width, int height);
    }

    final Component host;
    /** The host's native window, which popups may copy their pictures into; may be null. */
    final NativeWindow nativeWindow;
    final PopupSource source;
    final SurfacePainter painter;
    /** The host's pointer listeners; popup events reach them in host coordinates. */
    final MouseAdapter mouseListener;
    final MouseWheelListener wheelListener;
    /** The cursor new popup windows get; null keeps the platform's. */
    Cursor cursor;
    /** Whether popups are drawn with translucent backgrounds. */
    boolean translucent;

    private final List<PopupRenderer> renderers = new ArrayList<>();

    PopupOwner(
            Component host,
            NativeWindow nativeWindow,
            PopupSource source,
            SurfacePainter painter,
            MouseAdapter mouseListener,
            MouseWheelListener wheelListener) {
        this.host = Objects.requireNonNull(host, "host");
        this.nativeWindow = nativeWindow;
        this.source = Objects.requireNonNull(source, "source");
        this.painter = Objects.requireNonNull(painter, "painter");
        this.mouseListener = Objects.requireNonNull(mouseListener, "mouseListener");
        this.wheelListener = Objects.requireNonNull(wheelListener, "wheelListener");
    }

    /** Adds an offset to a coordinate, saturating instead of overflowing. */
    static int toSurfaceCoordinate(int coordinate, int offset) {
        return (int) Math.clamp((long) coordinate + offset, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /** Whether the screen point lies on any shown popup, the given one included. */
    boolean containsOnScreen(PopupRenderer renderer, int screenX, int screenY) {
        if (renderer.hitTest(screenX, screenY)) {
            return true;
        }
        for (PopupRenderer other : renderers) {
            if (other != renderer && other.hitTest(screenX, screenY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows each popup surface of the frame at its bounds relative to the host's screen origin,
     * and hides the popups the frame no longer has. Nothing is shown while the host is not.
     *
     * @param scaleX the scale used where the screen reports none.
     * @param scaleY the scale used where the screen reports none.
     */
    void update(RenderSnapshot tree, double scaleX, double scaleY) {
        Point origin = source.originOf(host);
        List<RenderNode> surfaces = tree.getSurfaces();
        int popups = origin == null ? 0 : Math.max(0, surfaces.size() - 1);
        for (int index = 0; index < popups; index++) {
            if (index == renderers.size()) {
                renderers.add(new PopupRenderer(this, nativeWindow != null));
            }
            RenderNode surface = surfaces.get(index + 1);
            renderers.get(index).update(tree, index + 1, surface.getBounds(), origin, scaleX, scaleY);
        }
        for (int index = popups; index < renderers.size(); index++) {
            renderers.get(index).clear();
        }
    }

    /** Hides and disposes every popup window. */
    void close() {
        for (PopupRenderer renderer : renderers) {
            renderer.clear();
            renderer.surface.dispose();
        }
        renderers.clear();
    }
}
