package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Rectangle;

/**
 * Shows the native title bar again, and keeps the window at the bounds it had when the request was
 * made.
 */
final class OverlayHideRequest extends WindowTask {
    private final Rectangle bounds;

    OverlayHideRequest(Rectangle bounds) {
        this.bounds = bounds;
    }

    @Override
    void execute(AppKitWindow target) {
        target.setTitleBarHidden(false);
        target.placement.setBounds(bounds);
    }
}
