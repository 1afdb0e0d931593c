package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.nio.file.Path;
import java.util.Objects;

/**
 * One row of a chooser listing: a directory, a file with its size, or an entry whose attributes
 * could not be read and that is listed by name only.
 */
final class PathEntry {

    final Path path;
    final String name;
    final boolean directory;
    private final boolean selectable;
    private final boolean sized;
    private final long sizeBytes;
    private final boolean timed;
    private final long modifiedTimeMillis;

    private PathEntry(Path path, String name, boolean directory, boolean selectable,
                      boolean sized, long sizeBytes, boolean timed, long modifiedTimeMillis) {
        this.path = Objects.requireNonNull(path, "path");
        this.name = Objects.requireNonNull(name, "name");
        this.directory = directory;
        this.selectable = selectable;
        this.sized = sized;
        this.sizeBytes = sizeBytes;
        this.timed = timed;
        this.modifiedTimeMillis = modifiedTimeMillis;
    }

    static PathEntry file(Path path, String name, long sizeBytes, long modifiedTimeMillis) {
        return new PathEntry(path, name, false, false, true, sizeBytes, true, modifiedTimeMillis);
    }

    /**
     * @param selectable whether the directory is kept in every listing, whatever the filter
     */
    static PathEntry directory(Path path, String name, boolean selectable, long modifiedTimeMillis) {
        return new PathEntry(path, name, true, selectable, false, 0L, true, modifiedTimeMillis);
    }

    /** An entry whose attributes failed to read: no kind, size or time is known. */
    static PathEntry unreadable(Path path, String name) {
        return new PathEntry(path, name, false, false, false, 0L, false, 0L);
    }

    Path path() {
        return path;
    }

    String name() {
        return name;
    }

    /** The last name element, which a file filter tests. */
    Path fileName() {
        return path.getFileName();
    }

    boolean isDirectory() {
        return directory;
    }

    boolean isSelectable() {
        return selectable;
    }

    boolean hasSize() {
        return sized;
    }

    long sizeBytes() {
        return sizeBytes;
    }

    boolean hasModifiedTime() {
        return timed;
    }

    /** Milliseconds since the epoch. */
    long modifiedTimeMillis() {
        return modifiedTimeMillis;
    }

    /** The kind column's text: the folder or file label, empty when the entry was unreadable. */
    String kindText(PathChooserStrings words) {
        if (directory) {
            return words.folderTypeLabel();
        }
        return timed ? words.fileTypeLabel() : "";
    }
}
