/*
 * Installs and removes the application quit handler on the shared AWT Desktop after checking that
 * a desktop exists and supports APP_QUIT_HANDLER. setHandler and clearHandler call
 * Desktop.getDesktop directly, so callers check isSupported first.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Desktop;
import java.awt.desktop.QuitHandler;

/**
 * AWT Desktop quit-platform adapter.
 */
final class DesktopQuitPlatform implements QuitPlatform {

    @Override
    public boolean isSupported() {
        if (!Desktop.isDesktopSupported()) {
            return false;
        }
        return Desktop.getDesktop().isSupported(Desktop.Action.APP_QUIT_HANDLER);
    }

    @Override
    public void setHandler(final QuitHandler handler) {
        final QuitHandler checked = java.util.Objects.requireNonNull(handler, "handler");
        Desktop.getDesktop().setQuitHandler(checked);
    }

    @Override
    public void clearHandler(final QuitHandler handler) {
        java.util.Objects.requireNonNull(handler, "handler");
        // The argument is only null-checked; whatever handler is installed is replaced by null.
        Desktop.getDesktop().setQuitHandler(null);
    }

}
