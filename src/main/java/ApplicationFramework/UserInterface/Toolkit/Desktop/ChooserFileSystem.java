package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.io.IOException;
import java.nio.file.Path;

/**
 * The file system a chooser browses: listing, queries and mutations.
 */
interface ChooserFileSystem {

    /**
     * The entries within a directory.
     *
     * @param directory the directory to list
     * @return the entries
     * @throws IOException if the directory cannot be listed
     */
    EntrySource listEntries(Path directory) throws IOException;

    /**
     * Whether a path names a directory.
     *
     * @param path the path to test
     * @return {@code true} for a directory
     */
    boolean isDirectory(Path path);

    /**
     * Whether anything is written at a path.
     *
     * @param path the path to test
     * @return {@code true} when the path resolves to an entry
     */
    boolean exists(Path path);

    /**
     * Creates a directory.
     *
     * @param directory the directory to create
     * @throws IOException if the directory cannot be created
     */
    void createDirectory(Path directory) throws IOException;

    /**
     * Moves an entry.
     *
     * @param source the entry to move
     * @param target its destination
     * @throws IOException if the entry cannot move
     */
    void move(Path source, Path target) throws IOException;

    /**
     * Deletes an entry.
     *
     * @param path the entry to delete
     * @throws IOException if the entry cannot be deleted
     */
    void delete(Path path) throws IOException;

    /**
     * Asks whether a path may be written.
     *
     * @param path the path to test
     * @return {@code true} when a write there is permitted
     * @throws IOException if the check cannot be performed
     */
    boolean isWritable(Path path) throws IOException;

    /**
     * The directory the chooser opens on when it has no better target.
     *
     * @return the root directory
     */
    Path getRoot();

    /**
     * The place-name hints: the platform's notion of home, desktop, and so on.
     *
     * <p>The default is the desktop's own view.</p>
     *
     * @return the place hints
     */
    default FileSystemView getPathHints() {
        // Implementations may override this to supply their own place hints. Without an override,
        // every file system returns the desktop's default view.
        return FileSystemView.defaultView();
    }
}
