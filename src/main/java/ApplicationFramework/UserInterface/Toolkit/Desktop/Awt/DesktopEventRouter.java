/*
 * Installs about, preferences and open-file handlers built around a WindowFileDropTarget, through
 * one shared instance that wraps an AwtDesktopHandler. For each kind the platform supports,
 * register installs a wrapper when the matching flag on the target is true and passes null
 * otherwise, so a later call with different flags replaces or clears what an earlier one set.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * AWT adapter that projects Desktop events into the shared domain listener.
 */
final class DesktopEventRouter {

    /**
     * Created eagerly with the AWT handler; the package-private constructor accepts another
     * DesktopHandler instead.
     */
    private static final DesktopEventRouter instance = new DesktopEventRouter(new AwtDesktopHandler());

    private final DesktopHandler platform;

    DesktopEventRouter(final DesktopHandler platform) {
        this.platform = java.util.Objects.requireNonNull(platform, "platform");
    }

    static DesktopEventRouter getInstance() {
        return DesktopEventRouter.instance;
    }

    /**
     * Installs or clears each supported desktop handler according to the given events.
     */
    void register(final ApplicationFramework.UserInterface.Toolkit.Desktop.WindowFileDropTarget events) {
        final ApplicationFramework.UserInterface.Toolkit.Desktop.WindowFileDropTarget checked = java.util.Objects.requireNonNull(events, "events");
        // Unsupported kinds are skipped entirely, so their setters are never called.
        if (this.platform.isAboutSupported()) {
            final AwtAboutHandler aboutHandler = checked.canAcceptDrop()
                ? new AwtAboutHandler(checked)
                : null;
            this.platform.setAboutHandler(aboutHandler);
        }
        if (this.platform.isPreferencesSupported()) {
            final AwtPreferencesHandler preferencesHandler = checked.isDragOver()
                ? new AwtPreferencesHandler(checked)
                : null;
            this.platform.setPreferencesHandler(preferencesHandler);
        }
        if (this.platform.isOpenFileSupported()) {
            final AwtOpenFilesHandler openFileHandler = checked.isEnabled()
                ? new AwtOpenFilesHandler(checked)
                : null;
            this.platform.setOpenFileHandler(openFileHandler);
        }
    }

}
