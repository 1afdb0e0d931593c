/*
 * Opens a file, browses a file or web URI, or composes mail through the system desktop, and
 * reports whether the request was handed off or is unsupported. openWith checks its arguments and
 * requires the window to be showing. It then looks up the handler for the request's mode in a
 * fixed map and asks the desktop whether that handler's action is supported before performing it.
 * open is the same path bound to the real system desktop.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.io.IOException;
import java.util.Map;

final class DesktopOpener {

    /**
     * Built once at class load and unmodifiable, so every call shares the same four stateless
     * handlers.
     */
    private static final Map<ApplicationFramework.UserInterface.Toolkit.Desktop.ExternalOpenMode, DesktopActionHandler> actionsByMode = DesktopOpener.createActions();

    private DesktopOpener() {
    }

    static ApplicationFramework.UserInterface.Toolkit.Desktop.ExternalOpenOutcome open(boolean showing, ApplicationFramework.UserInterface.Toolkit.Desktop.OpenRequest request) throws IOException {
        return DesktopOpener.openWith(showing, request, new SystemDesktopEnvironment());
    }

    static ApplicationFramework.UserInterface.Toolkit.Desktop.ExternalOpenOutcome openWith(boolean showing, ApplicationFramework.UserInterface.Toolkit.Desktop.OpenRequest request, DesktopEnvironment environment) throws IOException {
        final ApplicationFramework.UserInterface.Toolkit.Desktop.OpenRequest checkedRequest = java.util.Objects.requireNonNull(request, "request");
        final DesktopEnvironment checkedEnvironment = java.util.Objects.requireNonNull(environment, "environment");
        // A window that is not showing is a caller error and throws, unlike a missing desktop or
        // action, which yields UNSUPPORTED.
        if (!showing) {
            throw new IllegalStateException("native external open requires the exact AWT window to be showing");
        }
        try {
            if (!checkedEnvironment.isSupported()) {
                return ApplicationFramework.UserInterface.Toolkit.Desktop.ExternalOpenOutcome.UNSUPPORTED;
            }
            final DesktopActions desktop = java.util.Objects.requireNonNull(checkedEnvironment.getDesktopActions(), "desktop");
            final ApplicationFramework.UserInterface.Toolkit.Desktop.ExternalOpenMode mode = checkedRequest.getMode();
            // A mode with no entry throws NullPointerException; the catch below does not turn it
            // into UNSUPPORTED.
            final DesktopActionHandler action = java.util.Objects.requireNonNull(DesktopOpener.actionsByMode.get(mode), "external-open mode action");
            if (!desktop.isActionSupported(action.getAction())) {
                return ApplicationFramework.UserInterface.Toolkit.Desktop.ExternalOpenOutcome.UNSUPPORTED;
            }
            // IOException from the handler propagates to the caller, and so does
            // NoSuchElementException from a request missing its path or URI.
            action.perform(desktop, checkedRequest);
            return ApplicationFramework.UserInterface.Toolkit.Desktop.ExternalOpenOutcome.REQUESTED;
        } catch (final UnsupportedOperationException ex) {
            return ApplicationFramework.UserInterface.Toolkit.Desktop.ExternalOpenOutcome.UNSUPPORTED;
        }
    }

    private static Map<ApplicationFramework.UserInterface.Toolkit.Desktop.ExternalOpenMode, DesktopActionHandler> createActions() {
        // Keyed by reference, so lookups succeed only with these same ExternalOpenMode constants;
        // the unmodifiable wrapper keeps the shared map fixed after creation.
        final java.util.IdentityHashMap<ApplicationFramework.UserInterface.Toolkit.Desktop.ExternalOpenMode, DesktopActionHandler> map = new java.util.IdentityHashMap<>();
        final OpenFileHandler openFileHandler = new OpenFileHandler();
        final BrowseFileHandler browseFileHandler = new BrowseFileHandler();
        final BrowseUriHandler browseUriHandler = new BrowseUriHandler();
        final MailUriHandler mailUriHandler = new MailUriHandler();
        map.put(ApplicationFramework.UserInterface.Toolkit.Desktop.ExternalOpenMode.OPEN_FILE, openFileHandler);
        map.put(ApplicationFramework.UserInterface.Toolkit.Desktop.ExternalOpenMode.BROWSE_FILE, browseFileHandler);
        map.put(ApplicationFramework.UserInterface.Toolkit.Desktop.ExternalOpenMode.BROWSE_WEB, browseUriHandler);
        map.put(ApplicationFramework.UserInterface.Toolkit.Desktop.ExternalOpenMode.COMPOSE_MAIL, mailUriHandler);
        return java.util.Collections.unmodifiableMap(map);
    }

}
