package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.FileDialog;
import java.io.FilenameFilter;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;

/** Carries the settings of one AWT native file dialog request. */
final class PathDialogRequest
{
    /**
     * All fields are final; absent values are Optional.empty(), never null.
     */
    private final int mode;
    private final String title;
    private final Optional<Path> initialDirectory;
    private final Optional<String> initialFileName;
    private final Optional<FilenameFilter> filenameFilter;

    /**
     * Creates an immutable dialog request.
     *
     * @param mode AWT {@code FileDialog.LOAD} or {@code FileDialog.SAVE}
     * @param title dialog title
     * @param initialDirectory optional starting directory
     * @param initialFileName optional suggested file name
     * @param filenameFilter optional accepted-name predicate
     */
    PathDialogRequest(
        final int mode,
        final String title,
        final Optional<Path> initialDirectory,
        final Optional<String> initialFileName,
        final Optional<FilenameFilter> filenameFilter)
    {
        // Only LOAD and SAVE are accepted; any other int fails here rather than in FileDialog.
        if (mode != FileDialog.LOAD && mode != FileDialog.SAVE)
        {
            throw new IllegalArgumentException("unsupported FileDialog mode: " + mode);
        }
        this.mode = mode;
        // Every argument must be non-null, including the Optional wrappers.
        this.title = Objects.requireNonNull(title, "title");
        this.initialDirectory = Objects.requireNonNull(initialDirectory, "initial directory");
        this.initialFileName = Objects.requireNonNull(initialFileName, "initial file name");
        this.filenameFilter = Objects.requireNonNull(filenameFilter, "filename filter");
    }

    /** Returns the AWT {@code FileDialog} mode. */
    int getMode()
    {
        return mode;
    }

    /** Returns the dialog title. */
    String getTitle()
    {
        return title;
    }

    /** Returns the starting directory, when one is requested. */
    Optional<Path> getInitialDirectory()
    {
        return initialDirectory;
    }

    /** Returns the suggested file name, when one is requested. */
    Optional<String> getInitialFileName()
    {
        return initialFileName;
    }

    /** Returns the accepted-name predicate, when one is requested. */
    Optional<FilenameFilter> getFilenameFilter()
    {
        return filenameFilter;
    }
}
