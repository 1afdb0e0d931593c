package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * The layer of a window's live popups, arranged after the root in each layout pass.
 */
final class PopupLayer {
    private final WindowContent window;

    PopupLayer(WindowContent window) {
        this.window = Objects.requireNonNull(window);
    }

    /** Arranges the surface of every live popup at its own bounds, in stacking order. */
    void arrange(LayoutContext context) {
        for (PopupHandle popup : window.activeHosts) {
            if (Nodes.isLive(popup)) {
                PopupSurface surface = popup.getSpecification().getSurface();
                surface.arrange(surface.bounds(), context);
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
