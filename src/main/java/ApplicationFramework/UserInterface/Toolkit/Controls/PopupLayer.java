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
     * Publishes the popups on the window's stack, so the ones opened in this revision are painted
     * with it, and arranges the surface of every live popup at its anchor, in stacking order: the
     * surface is measured within the window and placed below its anchor, or above it when only
     * there it fits; a submenu is placed beside its row.
     */
    void arrange(LayoutContext context) {
        window.activeHosts = window.errorSink.stack();
        Rect area = window.overlayBounds();
        for (PopupHandle popup : window.activeHosts) {
            if (Nodes.isLive(popup)) {
                CalendarPopupSpec spec = popup.getSpecification();
                PopupSurface surface = spec.getSurface();
                Size size = surface.measureWithin(context, Constraints.bounded(area.width(), area.height()));
                Rect anchor = spec.anchor().getBounds();
                int x = anchor.x();
                int top = anchor.y();
                int bottom = anchor.y() + anchor.height();
                if (spec.variant() instanceof PointQuery point) {
                    x = point.x();
                    top = point.y();
                    bottom = point.y();
                } else if (spec.variant() instanceof CaretAnchor caret) {
                    x = caret.x();
                    top = caret.top();
                    bottom = caret.bottom();
                } else if (spec.variant() instanceof EmptyMenuMarker) {
                    // A submenu stands beside its row: from the row's top down, or up from its bottom.
                    x = anchor.x() + anchor.width();
                    top = bottom;
                    bottom = anchor.y();
                }
                boolean above = bottom + size.getHeight() > area.height() && top - size.getHeight() >= 0;
                surface.arrange(new Rect(x, above ? top - size.getHeight() : bottom, size.getWidth(), size.getHeight()),
                        context);
            }
        }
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
