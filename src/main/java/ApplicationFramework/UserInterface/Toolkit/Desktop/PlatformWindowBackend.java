package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderCapabilities;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderExporter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextClipboard;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferSource;

import java.util.Objects;
import java.util.Optional;

/**
 * The contract a host implements to provide windowing services to the toolkit.
 */
public interface PlatformWindowBackend {

    /**
     * Returns the platform event loop of this backend's windows.
     *
     * @return the loop
     */
    PlatformLoop getLoop();

    /**
     * Posts a task to the platform event loop.
     *
     * @param task the work to run
     */
    default void post(Runnable task) {
        // BackendRoute.postQueued calls this method. If the loop's scheduler were a BackendRoute
        // over this same backend, the default would recurse without end.
        getLoop().getScheduler().postQueued(task);
    }

    /**
     * Creates a native window for the supplied definition.
     *
     * @param definition the window definition
     * @param host the desktop host
     * @param listener the listener that receives peer callbacks
     * @return the created peer
     */
    WindowPeer createWindow(WindowDefinition definition, WindowContent host, WindowPeerListener listener);

    /**
     * Creates a native window with an application icon.
     *
     * <p>The default supports only an absent icon and then delegates to the
     * three-argument form.</p>
     *
     * @param definition the window definition
     * @param host the desktop host
     * @param listener the listener that receives peer callbacks
     * @param applicationIcon the application icon, absent when none was given
     * @return the created peer
     * @throws UnsupportedOperationException when an icon is present
     */
    default WindowPeer createWindow(WindowDefinition definition, WindowContent host,
            WindowPeerListener listener, Optional<PngWindowIcon> applicationIcon) {
        // The Optional itself must be non-null. An absent icon delegates to the three-argument
        // form, and a present one throws unless the backend overrides this method.
        if (Objects.requireNonNull(applicationIcon, "applicationIcon").isPresent()) {
            throw new UnsupportedOperationException(
                "this window backend does not support an authored application icon");
        }
        return createWindow(definition, host, listener);
    }

    /**
     * Moves an existing window to another host.
     *
     * @param window peer previously returned by this backend
     * @param definition the window definition
     * @param host the new host
     * @param listener the new native event listener
     * @return the operative peer
     */
    WindowPeer reparentWindow(WindowPeer window, WindowDefinition definition, WindowContent host,
            WindowPeerListener listener);

    /**
     * The view of the host's file system and its place names.
     *
     * <p>The default is the desktop's own view.</p>
     *
     * @return the place-name view
     */
    default FileSystemView getFileSystemView() {
        // Backends that do not override this share the desktop's default view.
        return FileSystemView.defaultView();
    }

    /**
     * The host's trash adapter.
     *
     * @return the trash adapter
     */
    default PathTrasher getPathTrasher() {
        // Backends that do not override this use the shared default trash adapter.
        return PathTrasher.defaultInstance();
    }

    /**
     * The transfer service built over the loop's text transfer.
     *
     * @return a new transfer service
     */
    default TransferSource getTransferService() {
        // A new service is built on every call, each one sharing the loop's text transfer.
        TextClipboard transfer = getLoop().getTextTransfer();
        return new TextTransferService(transfer);
    }

    /**
     * The desktop services of this backend.
     *
     * @return the default desktop services
     */
    default DesktopServices getDesktopServices() {
        // Backends that do not override this share the default desktop services.
        return DesktopServices.defaultServices();
    }

    /**
     * The render capabilities of this backend.
     *
     * @return the standard render capabilities
     */
    default RenderCapabilities getRenderCapabilities() {
        // Backends that do not override this report the standard capabilities.
        return DefaultRenderCapabilities.STANDARD;
    }

    /**
     * The factory that renders window frames into transfer images.
     *
     * @return the shared default factory, which cannot render offscreen
     */
    default TransferFactory getTransferFactory() {
        return TransferFactory.defaultFactory();
    }

    /**
     * The exporter that writes window output as documents.
     *
     * @return the shared exporter that supports no output
     */
    default RenderExporter getRenderExporter() {
        return UnsupportedExporter.INSTANCE;
    }
}
