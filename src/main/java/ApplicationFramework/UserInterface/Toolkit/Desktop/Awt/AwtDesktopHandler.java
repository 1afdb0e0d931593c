/*
 * Connects the desktop integration interface to java.awt.Desktop. Each support query checks
 * platform support and then asks about one action. Each setter wraps a non-null handler in an
 * adapter, or passes null to clear the handler that is registered.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Desktop;

final class AwtDesktopHandler implements DesktopHandler {

    @Override
    public boolean isAboutSupported() {
        return isActionSupported(Desktop.Action.APP_ABOUT);
    }

    @Override
    public boolean isPreferencesSupported() {
        return isActionSupported(Desktop.Action.APP_PREFERENCES);
    }

    @Override
    public boolean isOpenFileSupported() {
        return isActionSupported(Desktop.Action.APP_OPEN_FILE);
    }

    @Override
    public void setAboutHandler(Runnable handler) {
        // A null handler is passed through as null, which removes the current About handler
        // instead of installing a wrapper around nothing.
        Desktop.getDesktop().setAboutHandler(handler == null ? null : new AboutHandlerAdapter(handler));
    }

    @Override
    public void setPreferencesHandler(Runnable handler) {
        Desktop.getDesktop().setPreferencesHandler(
                handler == null ? null : new PreferencesHandlerAdapter(handler));
    }

    @Override
    public void setOpenFileHandler(FilesOpenedListener handler) {
        Desktop.getDesktop().setOpenFileHandler(handler == null ? null : new OpenFileHandlerAdapter(handler));
    }

    /**
     * Checks isDesktopSupported before getDesktop, because getDesktop throws
     * UnsupportedOperationException on platforms without Desktop support; those platforms report
     * false for every action.
     */
    private static boolean isActionSupported(Desktop.Action action) {
        if (!Desktop.isDesktopSupported()) {
            return false;
        }
        return Desktop.getDesktop().isSupported(action);
    }
}
