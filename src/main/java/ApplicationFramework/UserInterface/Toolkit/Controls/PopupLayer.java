package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import java.util.Objects;

/**
 * The layer of a window's live popups, arranged after the root in each layout pass.
 */
final class PopupLayer {
    private final WindowContent window;

    PopupLayer(WindowContent window) {
        this.window = Objects.requireNonNull(window);
    }

    /**
     * Publishes the popup stack as the window's active hosts and arranges the surface of every live
     * popup where its variant places it, measured within the window, in stacking order: a popup
     * opened in this revision is laid out and painted in its first frame.
     */
    void arrange(LayoutContext context) {
        window.activeHosts = window.errorSink.stack();
        for (PopupHandle popup : window.activeHosts) {
            if (Nodes.isLive(popup)) {
                CalendarPopupSpec spec = popup.getSpecification();
                Size size = spec.surface().measureWithin(context,
                        Constraints.upTo(window.viewportWidth, window.viewportHeight));
                spec.surface().arrange(place(spec, size), context);
            }
        }
    }

    /**
     * At a point, below a text row, or below the anchor control; above the row or control when
     * there is no room below, and kept inside the window's width.
     */
    private Rect place(CalendarPopupSpec spec, Size size) {
        int x;
        int below;
        int above;
        if (spec.variant() instanceof PointQuery point) {
            x = point.x();
            below = point.y();
            above = point.y() - size.height();
        } else if (spec.variant() instanceof CaretAnchor caret) {
            x = caret.x();
            below = caret.bottom();
            above = caret.top() - size.height();
        } else {
            Rect anchor = spec.anchor().getBounds();
            x = anchor.x();
            below = anchor.y() + anchor.height();
            above = anchor.y() - size.height();
        }
        int y = below + size.height() <= window.viewportHeight || above < 0 ? below : above;
        return new Rect(Math.max(0, Math.min(x, window.viewportWidth - size.width())), y, size.width(), size.height());
    }

    /**
     * Publishes, once a revision is committed, the popups registered on the window's stack as its
     * active hosts, bottom to top: the ones opened in the revision join, the removed ones leave.
     */
    void commit(long revision) {
        window.activeHosts = window.errorSink.stack();
    }

    /** Whether any popup is open or still shown while its close is pending. */
    boolean hasOpenPopups() {
        for (PopupHandle popup : window.activeHosts) {
            if (Nodes.isLive(popup)) {
                return true;
            }
        }
        return false;
    }
}
