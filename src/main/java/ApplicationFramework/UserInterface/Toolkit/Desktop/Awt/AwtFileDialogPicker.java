/*
 * Runs one AWT FileDialog at a time for its owner window and lets the same event thread cancel it.
 * showDialog builds a dialog from a PathDialogRequest, records it in activeDialog and blocks in
 * the modal setVisible call. Because that modal wait keeps handling events on the event thread,
 * cancel can run meanwhile: it sets cancelled and disposes the recorded dialog. Once setVisible
 * returns, the flag decides whether the chosen file is dropped, and the finally block resets both
 * fields so the next call starts clean.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Optional;

/** Owns one thread-confined AWT {@code FileDialog} interaction and exposes a cancellation handle. */
final class AwtFileDialogPicker implements NativePathDialog
{
    private final Window owner;
    /**
     * Set only while showDialog is inside its try block; cancel reads it to find the dialog to
     * close.
     */
    private FileDialog activeDialog;
    private boolean cancelled;

    /** Creates a dialog picker whose owner must be an AWT frame or dialog. */
    AwtFileDialogPicker(
        final Window owner)
    {
        // Checked here because createDialog needs one of the two FileDialog constructors, so any
        // other Window type is rejected up front.
        if (!(owner instanceof Frame) && !(owner instanceof Dialog))
        {
            throw new IllegalArgumentException("a FileDialog owner must be an AWT Frame or Dialog");
        }
        this.owner = owner;
    }

    /** Shows the dialog on the AWT event thread and returns its single selected file. */
    @Override
    public Optional<Path> showDialog(
        final PathDialogRequest request)
    {
        if (!EventQueue.isDispatchThread())
        {
            throw new IllegalStateException("native path selection must run on the AWT event thread");
        }
        // An owner that is not on screen gives an empty result without creating a dialog.
        if (!owner.isShowing())
        {
            return Optional.empty();
        }
        final var dialog = createDialog(request);
        activeDialog = dialog;
        cancelled = false;
        try
        {
            configureDialog(dialog, request);
            dialog.setVisible(true);
            // A cancelled dialog reports empty even if a file was already picked before dispose.
            return cancelled ? Optional.empty() : collectResult(dialog);
        }
        finally
        {
            // Also runs when configuration or result collection throws, so cancel never finds a
            // stale dialog.
            activeDialog = null;
            cancelled = false;
            dialog.dispose();
        }
    }

    /** Marks the active dialog as cancelled and disposes it, if one is shown. */
    @Override
    public void cancel()
    {
        final var dialog = activeDialog;
        if (dialog == null)
        {
            return;
        }
        cancelled = true;
        dialog.dispose();
    }

    private FileDialog createDialog(
        final PathDialogRequest request)
    {
        final var title = request.getTitle();
        final var mode = request.getMode();
        if (owner instanceof Frame frameOwner)
        {
            return new FileDialog(frameOwner, title, mode);
        }
        if (owner instanceof Dialog dialogOwner)
        {
            return new FileDialog(dialogOwner, title, mode);
        }
        throw new IllegalStateException("a FileDialog owner stopped being an AWT Frame or Dialog");
    }

    private static void configureDialog(
        final FileDialog dialog,
        final PathDialogRequest request)
    {
        dialog.setMultipleMode(false);
        final var directory = request.getInitialDirectory();
        if (directory.isPresent())
        {
            dialog.setDirectory(directory.orElseThrow().toString());
        }
        final var fileName = request.getInitialFileName();
        if (fileName.isPresent())
        {
            dialog.setFile(fileName.orElseThrow());
        }
        final var filter = request.getFilenameFilter();
        if (filter.isPresent())
        {
            dialog.setFilenameFilter(filter.orElseThrow());
        }
    }

    private static Optional<Path> collectResult(
        final FileDialog dialog)
    {
        final var files = dialog.getFiles();
        // Zero files means the dialog closed without a choice; more than one cannot come from the
        // single-selection mode set in configureDialog.
        if (files.length == 0)
        {
            return Optional.empty();
        }
        if (files.length != 1)
        {
            throw new IllegalStateException("a single-selection FileDialog returned multiple paths");
        }
        return Optional.of(files[0].toPath());
    }

}
