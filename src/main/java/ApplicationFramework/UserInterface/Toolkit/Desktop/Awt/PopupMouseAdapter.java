package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Objects;

/**
 * Forwards the mouse events of a popup window to the owner's listeners, as events of the host
 * component in its coordinates, and marks the original events consumed where the forwarded ones
 * were consumed.
 */
final class PopupMouseAdapter extends MouseAdapter {

    /** The renderer of the popup window whose events are forwarded. */
    private final PopupRenderer renderer;

    final PopupOwner owner;

    PopupMouseAdapter(PopupOwner owner, PopupRenderer renderer) {
        this.owner = Objects.requireNonNull(owner);
        // The renderer may still be under construction here. Only its ready flag and origin are
        // read, once events arrive.
        this.renderer = renderer;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        final MouseEvent event = toSurfaceEvent(e);
        if (event == null) {
            return;
        }
        owner.mouseListener.mouseClicked(event);
        propagateConsumed(e, event);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        final MouseEvent event = toSurfaceEvent(e);
        if (event == null) {
            return;
        }
        owner.mouseListener.mousePressed(event);
        propagateConsumed(e, event);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        final MouseEvent event = toSurfaceEvent(e);
        if (event == null) {
            return;
        }
        owner.mouseListener.mouseReleased(event);
        propagateConsumed(e, event);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        final MouseEvent event = toSurfaceEvent(e);
        if (event == null) {
            return;
        }
        owner.mouseListener.mouseEntered(event);
        propagateConsumed(e, event);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        final int screenX = e.getXOnScreen(), screenY = e.getYOnScreen();
        // The owner says the point is still on the popup, so the exit is swallowed and the
        // listeners never see the mouse leave.
        if (owner.containsOnScreen(renderer, screenX, screenY)) {
            // The mouse is still over the popup; the exit is not forwarded
            e.consume();
            return;
        }
        final MouseEvent event = toSurfaceEvent(e);
        if (event == null) {
            return;
        }
        owner.mouseListener.mouseExited(event);
        propagateConsumed(e, event);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        final MouseEvent event = toSurfaceEvent(e);
        if (event == null) {
            return;
        }
        owner.mouseListener.mouseMoved(event);
        propagateConsumed(e, event);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        final MouseEvent event = toSurfaceEvent(e);
        if (event == null) {
            return;
        }
        owner.mouseListener.mouseDragged(event);
        propagateConsumed(e, event);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        final Point point = toSurfacePoint(e);
        if (point == null) {
            return;
        }
        // Built separately because toSurfaceEvent would drop the scroll type, amount and rotation.
        final MouseWheelEvent event = new MouseWheelEvent(
                owner.host,
                e.getID(),
                e.getWhen(),
                e.getModifiersEx(),
                point.x,
                point.y,
                e.getXOnScreen(),
                e.getYOnScreen(),
                e.getClickCount(),
                e.isPopupTrigger(),
                e.getScrollType(),
                e.getScrollAmount(),
                e.getWheelRotation(),
                e.getPreciseWheelRotation()
        );
        owner.wheelListener.mouseWheelMoved(event);
        propagateConsumed(e, event);
    }

    /**
     * Returns a copy of {@code event} from the host component, in its coordinates, or {@code null}
     * if the popup window has not been placed yet.
     */
    private MouseEvent toSurfaceEvent(MouseEvent event) {
        final Point point = toSurfacePoint(event);
        if (point == null) {
            return null;
        }
        // Only the source and the x and y change; screen position, time, modifiers, clicks and
        // button are kept.
        return new MouseEvent(
                owner.host,
                event.getID(),
                event.getWhen(),
                event.getModifiersEx(),
                point.x,
                point.y,
                event.getXOnScreen(),
                event.getYOnScreen(),
                event.getClickCount(),
                event.isPopupTrigger(),
                event.getButton()
        );
    }

    /**
     * Converts the event's position from the popup window into the host component's coordinates,
     * or {@code null} if the popup window has not been placed yet.
     */
    private Point toSurfacePoint(MouseEvent event) {
        // Before the first placement the origin means nothing, so the events are dropped.
        if (!renderer.ready) {
            return null;
        }
        final int x = event.getX(), y = event.getY();
        final int surfaceX = PopupOwner.toSurfaceCoordinate(x, renderer.originX), surfaceY = PopupOwner.toSurfaceCoordinate(y, renderer.originY);
        return new Point(surfaceX, surfaceY);
    }

    /** Consumes {@code original} if {@code translated} has been consumed. */
    private static void propagateConsumed(MouseEvent original, MouseEvent translated) {
        // Lets a consumption by the host's listeners stop the popup window's own event as well.
        if (translated.isConsumed()) {
            original.consume();
        }
    }
}
