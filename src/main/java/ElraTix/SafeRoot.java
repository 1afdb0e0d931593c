package ElraTix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * A directory, taken at its real path, under which relative paths are resolved without leaving it:
 * no "." or ".." names, and no link or special file on the way.
 */
final class SafeRoot {
    /** The root's real path; every resolved path starts with it. */
    final Path realRoot;

    private SafeRoot(Path realRoot) {
        this.realRoot = realRoot;
    }

    /**
     * A missing root gives NoSuchFileException; a root that is not a directory gives
     * StagingException.
     */
    static SafeRoot openRoot(Path root) throws IOException {
        Path real = root.toRealPath();
        if (!Files.isDirectory(real, LinkOption.NOFOLLOW_LINKS)) {
            throw new StagingException("Not a directory: " + root);
        }
        return new SafeRoot(real);
    }

    /** True for the "._name" metadata files that macOS leaves beside copied files. */
    static boolean isAppleDouble(Path file) {
        Path name = file.getFileName();
        return name != null && name.toString().startsWith("._");
    }

    /** Returns relative when it is a non-empty relative path without "." or ".." names. */
    Path toContainedPath(Path relative) throws StagingException {
        if (relative.isAbsolute() || relative.getRoot() != null || relative.toString().isEmpty()) {
            throw new StagingException("Not a contained relative path: " + relative);
        }
        for (Path name : relative) {
            if (name.toString().equals(".") || name.toString().equals("..")) {
                throw new StagingException("Not a contained relative path: " + relative);
            }
        }
        return relative;
    }

    /** Resolves a contained path under the root without looking at the file system. */
    Path resolvePath(Path relative) throws StagingException {
        return realRoot.resolve(toContainedPath(relative));
    }

    /**
     * Resolves a contained path under the root. The path need not exist, but every existing
     * name on the way must be a directory, and no existing name may be a link or special file.
     */
    Path resolveSafely(Path relative) throws IOException {
        Path contained = toContainedPath(relative);
        Path current = realRoot;
        for (int i = 0; i < contained.getNameCount(); i++) {
            current = current.resolve(contained.getName(i));
            BasicFileAttributes attributes;
            try {
                attributes = Files.readAttributes(current, BasicFileAttributes.class,
                        LinkOption.NOFOLLOW_LINKS);
            } catch (NoSuchFileException absent) {
                break;
            }
            boolean last = i == contained.getNameCount() - 1;
            if (attributes.isSymbolicLink() || attributes.isOther()
                    || (!last && !attributes.isDirectory())) {
                throw new StagingException("Unsafe path component: " + current);
            }
        }
        return realRoot.resolve(contained);
    }

    /** Like resolveSafely, and the path must be an existing regular file. */
    Path resolveExistingFile(Path relative) throws IOException {
        Path path = resolveSafely(relative);
        if (!Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS)) {
            throw new StagingException("Not an existing regular file: " + path);
        }
        return path;
    }

    /** True when the path resolves safely to an existing regular file. */
    boolean isContainedFile(Path relative) throws IOException {
        return Files.isRegularFile(resolveSafely(relative), LinkOption.NOFOLLOW_LINKS);
    }

    /** Creates the missing parent directories of a contained file path and returns the path. */
    Path prepareFilePath(Path relative) throws IOException {
        Files.createDirectories(resolveSafely(relative).getParent());
        return resolveSafely(relative);
    }

    /** Checks that an absolute path below the root is a safely reached directory. */
    void requireDirectory(Path path) throws IOException {
        if (!Files.isDirectory(resolveSafely(relativize(path)), LinkOption.NOFOLLOW_LINKS)) {
            throw new StagingException("Not a directory: " + path);
        }
    }

    /** Checks that an absolute path below the root is a safely reached regular file. */
    void requireRegularFile(Path path) throws IOException {
        resolveExistingFile(relativize(path));
    }

    private Path relativize(Path path) throws StagingException {
        if (!path.startsWith(realRoot) || path.equals(realRoot)) {
            throw new StagingException("Outside the root: " + path);
        }
        return realRoot.relativize(path);
    }
}
