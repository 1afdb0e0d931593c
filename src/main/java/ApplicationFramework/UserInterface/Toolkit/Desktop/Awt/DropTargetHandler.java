/*
 * Connects an AWT DropTarget on a component to the window's control drag-and-drop model and falls
 * back to accepting native file lists. On each enter or over event, processDrag offers the drag to
 * WindowContent through beginDrag. If the control drag session accepts, AWT is answered with that
 * session's action; otherwise a plain copy is accepted when file drops are allowed, and hover
 * changes go to the listener. onDrop follows the same split: it completes a control drop through
 * systemDropped, or reads the file list and passes it to onFilesDropped. acceptedAction and
 * transferKey carry state from drag events into the drop.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlDragOverResult;
import ApplicationFramework.UserInterface.Toolkit.Controls.DragSession;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransientClipboardException;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

/**
 * Registers AWT file-list transfers and adapts completed native drops to the
 * shared file state channel.
 */
final class DropTargetHandler implements AutoCloseable {

    /**
     * Registers the target for copy, move and link drags, so AWT delivers all three kinds to the
     * adapter.
     */
    private static final int DROP_ACTIONS = DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK;

    private final Component target;
    private final WindowContent windowContent;
    private final ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener listener;
    private final boolean fileDropEnabled;
    private final DropTargetAdapter dropListener;
    private final DropTarget dropTarget;
    /**
     * Last value reported through onDragHover, so the listener hears only changes.
     */
    private boolean hovering;
    /**
     * Value returned by the first beginDrag since the last enter, reset or drop, with zero meaning
     * none; isAcceptable compares the drag session against it.
     */
    private long acceptedAction;
    /**
     * Live transfer reference from the latest drag event; onDrop and reset read it and set it back
     * to zero.
     */
    private long transferKey;
    /**
     * Makes close idempotent.
     */
    private boolean closed;

    static DropTargetHandler create(
            final Component component,
            final WindowContent windowContent,
            final ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener listener,
            final boolean fileDropEnabled) {
        // A target component is required here; createWithoutTarget is the only way to build a
        // handler with no AWT registration.
        final Component checked = java.util.Objects.requireNonNull(component, "target");
        return new DropTargetHandler(checked, windowContent, listener, fileDropEnabled);
    }

    static DropTargetHandler createWithoutTarget(
            final WindowContent windowContent,
            final ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener listener,
            final boolean fileDropEnabled) {
        // No DropTarget is created, so only direct calls reach this handler, and close just clears
        // hover state.
        return new DropTargetHandler(null, windowContent, listener, fileDropEnabled);
    }

    private DropTargetHandler(
            final Component target,
            final WindowContent windowContent,
            final ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener listener,
            final boolean fileDropEnabled) {
        this.target = target;
        this.windowContent = java.util.Objects.requireNonNull(windowContent, "windowContent");
        this.listener = java.util.Objects.requireNonNull(listener, "listener");
        this.fileDropEnabled = fileDropEnabled;
        this.dropListener = new DropTargetAdapter(this);
        // The DropTarget constructor attaches itself to the component as that component's active
        // drop target.
        this.dropTarget = target == null
            ? null
            : new DropTarget(target, DROP_ACTIONS, this.dropListener, true);
    }

    @Override
    public void close() {
        if (this.closed) {
            return;
        }
        this.closed = true;
        // Reports the end of any file hover before detaching, so the listener is not left showing
        // a hover.
        this.setHovering(false);
        if (this.dropTarget == null) {
            return;
        }
        // Deactivates the target, removes the adapter and detaches from the component, undoing
        // what the constructor set up.
        this.dropTarget.setActive(false);
        this.dropTarget.removeDropTargetListener(this.dropListener);
        this.target.setDropTarget(null);
    }

    void onEnter(final DropSession session) {
        // A new drag starts with no registration, so the first beginDrag result of this drag is
        // the one kept.
        this.acceptedAction = 0L;
        this.processDrag(session);
    }

    void onOver(final DropSession session) {
        this.processDrag(session);
    }

    void reset() {
        this.acceptedAction = 0L;
        this.transferKey = 0L;
        this.setHovering(false);
        // Ends both the file hover and the window's control drag.
        this.windowContent.systemDragExited();
    }

    void onDrop(final CompletableDropSession session) {
        // Both carried values are read and zeroed first, so the next drag starts clean even if the
        // drop throws.
        final long accepted = this.acceptedAction;
        this.acceptedAction = 0L;
        final DragSession dragSession = this.windowContent.getDragSession();
        final long key = this.transferKey;
        this.transferKey = 0L;
        // A key whose transfer content the window no longer finds counts as no live reference. For
        // example, key 7 with empty content gives ref 0, so the drop reads from the AWT
        // transferable instead.
        final long ref = this.windowContent.findTransferContent(key).isEmpty()
            ? 0L
            : key;
        // The control drag path wins when the session accepts; otherwise the drop falls back to
        // file handling.
        if (DragTransferSupport.isAcceptable(
                dragSession,
                accepted,
                DragTransferSupport.fromAwtActions(session.getSourceActions(), ref != 0L))) {
            final ControlDragOverResult result = dragSession.getDragOverResult();
            this.completeDrop(session, result.getAction(), result.getFormats(), ref);
            return;
        }
        // Ends the control drag before the file fallback, whether or not files are then accepted.
        this.windowContent.systemDragExited();
        this.setHovering(false);
        if (!this.canAcceptFiles(session)) {
            session.rejectDrop();
            return;
        }
        // Files are accepted as a copy, the same action processDrag offered while hovering.
        session.acceptDrop(DnDConstants.ACTION_COPY);
        var completed = false;
        try {
            // toFileList rejects empty, oversized or non-file lists with IllegalArgumentException,
            // which the catch reports like any read failure.
            final ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FileList files = toFileList(session.getTransferable().getTransferData(DataFlavor.javaFileListFlavor));
            this.listener.onFilesDropped(files);
            completed = true;
        } catch (final Exception ex) {
            this.listener.onError("awt-file-drop.read", ex);
        } finally {
            // The drop is completed in every case, and it reports success only when the listener
            // received the files.
            session.completeDrop(completed);
        }
    }

    private boolean canAcceptFiles(final DropSession session) {
        // A file drop needs the feature enabled, input not blocked, a source offering copy, and
        // the Java file-list flavor.
        if (!this.fileDropEnabled || this.windowContent.isInputBlocked()) {
            return false;
        }
        if ((session.getSourceActions() & DnDConstants.ACTION_COPY) == DnDConstants.ACTION_NONE) {
            return false;
        }
        return session.isFlavorSupported(DataFlavor.javaFileListFlavor);
    }

    private void processDrag(final DropSession session) {
        final DataFlavor[] flavors = session.getFlavors();
        final ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferOffer offer = TransferBridge.toFlavorList(flavors);
        // A live reference is looked up only when DRAG_FLAVOR is offered; otherwise liveRef gets
        // null instead of the transferable.
        final long ref = DragTransferSupport.liveRef(hasFileFlavor(flavors) ? session.getTransferable() : null, this.windowContent);
        this.transferKey = ref;
        final List<ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode> actions = DragTransferSupport.fromAwtActions(
            session.getSourceActions(),
            ref != 0L);
        final Point location = session.getLocation();
        // beginDrag is skipped when none of the source's AWT actions map to transfer modes.
        if (!actions.isEmpty()) {
            final Optional<ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode> dropAction = DragTransferSupport.fromAwtAction(
                session.getDropAction());
            final long registered = this.windowContent.beginDrag(
                location.x,
                location.y,
                offer,
                actions,
                dropAction,
                ref);
            // Only the first registration of a drag is kept; later beginDrag results during the
            // same drag are ignored.
            if (this.acceptedAction == 0L) {
                this.acceptedAction = registered;
            }
        }
        final DragSession dragSession = this.windowContent.getDragSession();
        // A control target that accepts the drag takes priority and ends any file hover.
        if (DragTransferSupport.isAcceptable(dragSession, this.acceptedAction, actions)) {
            this.setHovering(false);
            session.acceptDrop(DragTransferSupport.toAwtAction(dragSession.getDragOverResult().getAction()));
            return;
        }
        // File fallback: either a copy is accepted and hover reported, or the drag is rejected and
        // hover cleared.
        if (this.canAcceptFiles(session)) {
            session.acceptDrop(DnDConstants.ACTION_COPY);
            this.setHovering(true);
        } else {
            session.rejectDrop();
            this.setHovering(false);
        }
    }

    private void setHovering(final boolean hovering) {
        // Unchanged values are dropped, so repeated over events do not flood the listener.
        if (this.hovering == hovering) {
            return;
        }
        this.hovering = hovering;
        this.listener.onDragHover(hovering);
    }

    private void completeDrop(
            final CompletableDropSession session,
            final ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode mode,
            final List<ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<?>> formats,
            final long ref) {
        this.setHovering(false);
        // The AWT drop is accepted with the action chosen by the control drag session before any
        // data is read.
        session.acceptDrop(DragTransferSupport.toAwtAction(mode));
        var completed = false;
        try {
            final Transferable transferable = session.getTransferable();
            final ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent content;
            // A live reference reads content held by the window; otherwise the data is extracted
            // from the AWT transferable in the session's formats.
            if (ref != 0L) {
                content = this.windowContent.findTransferContent(ref);
            } else {
                content = TransferBridge.extractContent(transferable, formats).getContent();
            }
            // Empty content ends the control drag, and the finally completes the drop as failed.
            if (content.isEmpty()) {
                this.windowContent.systemDragExited();
                return;
            }
            if (ref != 0L) {
                this.windowContent.notifyRevision(ref);
            }
            final Point location = session.getLocation();
            this.windowContent.systemDropped(location.x, location.y, content, mode, ref);
            completed = true;
        } catch (final TransientClipboardException | IllegalArgumentException ex) {
            this.listener.onError("awt-drop.read", ex);
            this.windowContent.systemDragExited();
        } finally {
            session.completeDrop(completed);
        }
    }

    static ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FileList toFileList(final Object transferData) {
        // Accepts only a List of File values with 1 to 256 entries; anything else throws
        // IllegalArgumentException.
        if (!(transferData instanceof final List<?> nativeFiles)) {
            throw new IllegalArgumentException("native file-list transfer did not contain a list");
        }
        final int size = nativeFiles.size();
        if (size == 0) {
            throw new IllegalArgumentException("native file-list transfer was empty");
        }
        if (size > 256) {
            throw new IllegalArgumentException("native file-list transfer exceeds the file-drop bound");
        }
        final java.util.ArrayList<Path> files = new java.util.ArrayList<>(size);
        for (final Object nativeFile : nativeFiles) {
            if (!(nativeFile instanceof final File file)) {
                throw new IllegalArgumentException("native file-list transfer contained a non-file value");
            }
            // Paths are made absolute and normalized; for example, docs/../b.txt with working
            // directory /work becomes /work/b.txt.
            files.add(file.toPath().toAbsolutePath().normalize());
        }
        return new ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FileList(files);
    }

    private static boolean hasFileFlavor(final DataFlavor[] flavors) {
        for (final DataFlavor flavor : flavors) {
            if (DragTransferSupport.DRAG_FLAVOR.equals(flavor)) {
                return true;
            }
        }
        return false;
    }

}
