package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Rectangle;

/**
 * Hides the native title bar so the toolkit's own title bar shows, and keeps the window at the
 * bounds it had when the request was made.
 */
final class OverlayShowRequest extends WindowTask {
    private final Rectangle bounds;

    OverlayShowRequest(Rectangle bounds) {
        this.bounds = bounds;
    }

    @Override
    void execute(AppKitWindow target) {
        target.setTitleBarHidden(true);
        target.placement.setBounds(bounds);
    }
}
