package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/// File access for the chooser on the local disk, through `java.nio.file`.
final class LocalFileAccess implements ChooserFileSystem {

    /// The places the chooser knows.
    private final FileSystemView places;

    /// Creates an access that answers for the local disk.
    ///
    /// @param places the places the chooser knows
    LocalFileAccess(FileSystemView places) {
        this.places = Objects.requireNonNull(places, "places");
    }

    /// The places the chooser knows.
    ///
    /// @return the places the chooser knows
    @Override
    public FileSystemView getPathHints() {
        return places;
    }

    @Override
    public EntrySource listEntries(Path directory) throws IOException {
        Path target = Objects.requireNonNull(directory, "directory");
        List<PathEntry> entries = new ArrayList<>();
        boolean truncated = false;
        int listed = 0;
        // The stream is closed when the listing ends, including when collectEntries stops early at
        // the limit.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(target)) {
            truncated = collectEntries(entries, stream);
        }
        return new EntrySource(entries, truncated);
    }

    @Override
    public boolean isDirectory(Path path) {
        return Files.isDirectory(Objects.requireNonNull(path, "path"));
    }

    @Override
    public boolean exists(Path path) {
        Path target = Objects.requireNonNull(path, "path");
        // The NOFOLLOW_LINKS check makes a symbolic link whose target is missing count as
        // existing.
        return Files.exists(target, LinkOption.NOFOLLOW_LINKS) || Files.exists(target);
    }

    @Override
    public void createDirectory(Path path) throws IOException {
        // Throws if the path already exists or its parent is missing; parents are not created.
        Files.createDirectory(Objects.requireNonNull(path, "path"));
    }

    @Override
    public void move(Path from, Path to) throws IOException {
        Path source = Objects.requireNonNull(from, "source");
        Path destination = Objects.requireNonNull(to, "target");
        // No copy options are given, so an existing destination makes this throw
        // FileAlreadyExistsException instead of being replaced.
        Files.move(source, destination);
    }

    @Override
    public void delete(Path path) throws IOException {
        // Throws if the path is missing or is a non-empty directory.
        Files.delete(Objects.requireNonNull(path, "path"));
    }

    /// Whether the path is a directory with no entries.
    @Override
    public boolean isWritable(Path path) throws IOException {
        Path directory = Objects.requireNonNull(path, "directory");
        if (!Files.isDirectory(directory)) {
            return false;
        }
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(directory)) {
            return !stream.iterator().hasNext();
        }
    }

    @Override
    public Path getRoot() {
        Path root;
        String home = System.getProperty("user.home");
        // A missing, blank or non-directory user.home falls back to user.dir. The result is always
        // absolute and normalized.
        if (home != null && !home.isBlank()) {
            Path homePath = Path.of(home);
            if (Files.isDirectory(homePath)) {
                root = homePath;
            } else {
                root = Path.of(System.getProperty("user.dir"));
            }
        } else {
            root = Path.of(System.getProperty("user.dir"));
        }
        return toAbsolute(root);
    }

    /// The largest number of entries the chooser will read from a single directory.
    private static final int MAX_ENTRIES_PER_DIRECTORY = 20_000;

    /// Adds the stream's entries to the list and says whether the listing
    /// stopped at the limit.
    private boolean collectEntries(List<PathEntry> entries, DirectoryStream<Path> stream) {
        int listed = 0;
        for (Path child : stream) {
            // The limit is checked before counting, so at most 20,000 children are examined. A
            // directory with exactly 20,000 children is not reported as truncated.
            if (listed >= MAX_ENTRIES_PER_DIRECTORY) {
                return true;
            }
            // Skipped entries count toward the limit too.
            listed++;
            PathEntry entry = toEntry(child);
            if (entry != null) {
                entries.add(entry);
            }
        }
        return false;
    }

    /// A path whose attributes cannot be read is still listed, by its name
    /// alone. Hidden entries are skipped unless the places show them; on a
    /// DOS filesystem, hidden system entries are always skipped.
    private PathEntry toEntry(Path path) {
        Path leaf = path.getFileName();
        // A path with no name element, such as a root, is left out.
        if (leaf == null) {
            return null;
        }
        String name = leaf.toString();
        BasicFileAttributes attributes;
        try {
            Set<String> views = path.getFileSystem().supportedFileAttributeViews();
            // DOS attributes are used only where the filesystem has a DOS view and no POSIX view.
            if (views.contains("dos") && !views.contains("posix")) {
                DosFileAttributes dos = Files.readAttributes(path, DosFileAttributes.class);
                boolean hiddenVisibility = places.showsHidden();
                // Hidden system entries are skipped even when hidden entries are shown.
                if (dos.isHidden() && (!hiddenVisibility || dos.isSystem())) {
                    return null;
                }
                attributes = dos;
            } else {
                attributes = Files.readAttributes(path, BasicFileAttributes.class);
                // Attributes are read before the hidden test, so a hidden entry whose attributes
                // fail to read is still listed as unreadable.
                if (!places.showsHidden() && Files.isHidden(path)) {
                    return null;
                }
            }
        } catch (IOException | RuntimeException ex) {
            // Runtime exceptions are caught too, so one bad entry is listed by name instead of
            // aborting the whole directory.
            return PathEntry.unreadable(path, name);
        }
        // Milliseconds since the epoch.
        long modified = attributes.lastModifiedTime().toMillis();
        if (attributes.isDirectory()) {
            return PathEntry.directory(path, name, true, modified);
        }
        return PathEntry.file(path, name, attributes.size(), modified);
    }

    /// Makes a path absolute and normal.
    private static Path toAbsolute(Path path) {
        return path.toAbsolutePath().normalize();
    }
}
