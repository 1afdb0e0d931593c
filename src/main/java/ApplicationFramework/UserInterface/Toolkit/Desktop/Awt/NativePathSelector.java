/*
 * Turns a ChooserRequest into an absolute, normalized path by driving a NativePathDialog, showing
 * the dialog again when the chosen path fails the request's rules. requestPath posts a
 * PathSelectionTask to the TaskPoster and hands back a stage. selectPath picks the open, save or
 * directory flow from the request mode. Open and save loop until a path is accepted or the dialog
 * returns empty, while directory selection shows a save dialog once with a generated name and
 * keeps the chosen candidate's parent. cancel forwards to the dialog interaction from the event
 * thread.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Desktop.ChooserRequest;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PathSelectionResult;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

/**
 * Selects an absolute local path through the platform AWT native file dialog.
 */
final class NativePathSelector
{
    private final NativePathDialog dialogInteraction;
    private final TaskPoster taskPoster;
    /**
     * Supplies the candidate name used only by selectDirectory; each name is validated by
     * requireSyntheticName before use.
     */
    private final FileNameSource fileNameSource;

    NativePathSelector(
        final Window owner)
    {
        final var ownerWindow = Objects.requireNonNull(owner, "owner");
        // Throws IllegalArgumentException here when the owner is neither a Frame nor a Dialog, so
        // a bad owner fails at construction.
        final var production = new AwtFileDialogPicker(ownerWindow);
        this.dialogInteraction = production;
        this.taskPoster = new EventQueueTaskPoster();
        this.fileNameSource = new RandomFileNameSource();
    }

    /** Creates a selector with an isolated dialog and a caller-controlled candidate source. */
    NativePathSelector(
        final NativePathDialog dialogInteraction,
        final TaskPoster taskPoster,
        final FileNameSource syntheticFileNameSource)
    {
        this.dialogInteraction = Objects.requireNonNull(dialogInteraction, "dialog interaction");
        this.taskPoster = Objects.requireNonNull(taskPoster, "task poster");
        this.fileNameSource = Objects.requireNonNull(syntheticFileNameSource, "synthetic file name source");
    }

    /**
     * Posts one path-selection request through the task poster.
     *
     * <p>The returned stage completes with the selection result, or exceptionally when the task
     * could not be posted.</p>
     */
    CompletionStage<PathSelectionResult> requestPath(
        final ChooserRequest request)
    {
        final var chooserRequest = Objects.requireNonNull(request, "request");
        final var result = new CompletableFuture<PathSelectionResult>();
        final var task = new PathSelectionTask(this, chooserRequest, result);
        try
        {
            taskPoster.post(task);
        }
        catch (final RuntimeException | Error exception)
        {
            // Failures while posting, Error subclasses included, are delivered through the
            // returned stage instead of being thrown to the caller.
            result.completeExceptionally(exception);
        }
        // Callers get a stage that cannot be used to complete the internal future themselves.
        return result.minimalCompletionStage();
    }

    /**
     * Cancels the active native dialog on the UI event thread.
     *
     * <p>Does nothing when no dialog is shown.</p>
     */
    void cancel()
    {
        // Guarded here so the dialog implementation is only asked to cancel from the thread that
        // shows it.
        if (!EventQueue.isDispatchThread())
        {
            throw new IllegalStateException(
                "native path selection cancellation must run on the AWT event thread");
        }
        dialogInteraction.cancel();
    }

    /** Runs modally on the AWT event thread and returns the accepted absolute normalized local path. */
    final PathSelectionResult selectPath(final ChooserRequest request)
    {
        final var mode = request.mode();
        // Save mode is tested first, so a save request goes to selectSavePath whatever its file or
        // directory flags say.
        if (mode.isSaveDialog())
        {
            return selectSavePath(request);
        }
        if (mode.selectsFiles())
        {
            return selectOpenPath(request);
        }
        if (mode.selectsDirectories())
        {
            return selectDirectory(request);
        }
        throw new IllegalArgumentException("unsupported path selection mode: " + mode);
    }

    private PathSelectionResult selectOpenPath(final ChooserRequest request)
    {
        final var title = request.title();
        var directory = request.initialDirectory();
        final var filter = filterFor(request);
        var fileName = request.initialFileName();
        // Repeats until the dialog returns empty or yields an existing non-directory whose name
        // the request accepts; fileName is never reassigned, so every retry suggests the original
        // name.
        while (true)
        {
            final var result = showDialog(new PathDialogRequest(
                FileDialog.LOAD,
                title,
                directory,
                fileName,
                filter));
            if (result.isEmpty())
            {
                return PathSelectionResult.empty();
            }
            final var absolute = toAbsolute(result.orElseThrow());
            if (isAcceptedFile(request, absolute))
            {
                return PathSelectionResult.of(absolute);
            }
            // Example: picking /data/reports when it is a directory reopens the dialog in /data; a
            // root with no parent clears the starting directory.
            directory = Optional.ofNullable(absolute.getParent());
            // Selection of a non-file is a normal consequence of the open-path contract, not an exception.
        }
    }

    private PathSelectionResult selectSavePath(final ChooserRequest request)
    {
        final var title = request.title();
        var directory = request.initialDirectory();
        final var initialName = request.initialFileName();
        final var filter = filterFor(request);
        while (true)
        {
            final var result = showDialog(new PathDialogRequest(
                FileDialog.SAVE,
                title,
                directory,
                initialName,
                filter));
            if (result.isEmpty())
            {
                return PathSelectionResult.empty();
            }
            final var absolute = toAbsolute(result.orElseThrow());
            // Unlike the open flow, the candidate need not exist, and an existing file is accepted
            // as well.
            if (isAcceptedNewFile(request, absolute))
            {
                return PathSelectionResult.of(absolute);
            }
            final var parent = absolute.getParent();
            // The starting directory moves only when the rejected candidate's parent exists;
            // otherwise the previous directory is kept for the next attempt.
            if (parent != null && Files.isDirectory(parent))
            {
                directory = Optional.of(parent);
            }
        }
    }

    private PathSelectionResult selectDirectory(final ChooserRequest request)
    {
        final var title = request.title();
        final var directory = request.initialDirectory();
        // A fresh generated name is taken for each directory request and checked to be one plain
        // name, so its parent is the folder browsed to in the dialog.
        final var initialName = Optional.of(requireSyntheticName(fileNameSource.nextName()));
        final var filter = Optional.<FilenameFilter>empty();
        // A save dialog is shown with a synthetic candidate name; the parent of the chosen
        // candidate is the selected directory.
        final var result = showDialog(new PathDialogRequest(
            FileDialog.SAVE,
            title,
            directory,
            initialName,
            filter));
        if (result.isEmpty())
        {
            return PathSelectionResult.empty();
        }
        final var selectedDirectory = toAbsolute(result.orElseThrow()).getParent();
        // There is no retry here: a candidate without an existing parent directory is reported as
        // an error, not as an empty selection.
        if (selectedDirectory == null || !Files.isDirectory(selectedDirectory))
        {
            throw new IllegalStateException(
                "native directory selection did not return a candidate in an existing directory");
        }
        return PathSelectionResult.of(selectedDirectory);
    }

    private Optional<Path> showDialog(final PathDialogRequest request)
    {
        // A null answer from an injected dialog fails fast; an empty Optional is the only way to
        // signal no selection.
        return Objects.requireNonNull(dialogInteraction.showDialog(request), "native path selection answer");
    }

    private static Optional<FilenameFilter> filterFor(
        final ChooserRequest request)
    {
        // With no filters the dialog gets no FilenameFilter and lists every name; acceptance is
        // still checked afterwards by request.accepts.
        if (request.filters().isEmpty())
        {
            return Optional.empty();
        }
        return Optional.of(new SelectionFilenameFilter(request));
    }

    private static boolean isAcceptedFile(
        final ChooserRequest request,
        final Path candidate)
    {
        // Missing paths and directories are rejected before the name test, so the open flow only
        // returns files that exist.
        if (!Files.exists(candidate) || Files.isDirectory(candidate))
        {
            return false;
        }
        final var fileName = candidate.getFileName();
        if (fileName == null)
        {
            return false;
        }
        return request.accepts(fileName.toString());
    }

    private static boolean isAcceptedNewFile(
        final ChooserRequest request,
        final Path candidate)
    {
        final var parent = candidate.getParent();
        // A save target needs an existing parent directory and must not itself be a directory.
        if (parent == null || !Files.isDirectory(parent) || Files.isDirectory(candidate))
        {
            return false;
        }
        final var fileName = candidate.getFileName();
        if (fileName == null)
        {
            return false;
        }
        return request.accepts(fileName.toString());
    }

    private static Path toAbsolute(
        final Path path)
    {
        // Normalizing removes . and .. segments, so relative and dotted answers compare and return
        // in the same form.
        return path.toAbsolutePath().normalize();
    }

    private static String requireSyntheticName(
        final String value)
    {
        final var name = Objects.requireNonNull(value, "synthetic file name");
        if (name.isBlank())
        {
            throw new IllegalStateException("synthetic file name must not be blank");
        }
        final var fileName = Path.of(name);
        final var fileNameValue = fileName.getFileName();
        // Example: report.tmp passes; a/b has two names, and . or .. are refused because they
        // resolve to a directory rather than naming a file.
        if (fileName.getNameCount() != 1
                || !(fileNameValue == null ? "" : fileNameValue.toString()).equals(name)
                || name.equals(".") || name.equals(".."))
        {
            throw new IllegalStateException("synthetic file name must contain exactly one safe path name");
        }
        return name;
    }
}
