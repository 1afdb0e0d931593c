package ElraTix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;

/**
 * Checks the SHA-256 digests that the updater's invocation binds: the installed ElraTix artifact,
 * and the stage's manifest, which in turn binds each staged file by its own digest.
 */
final class ArtifactVerifier {
    /** The manifest, at the root of the stage. */
    static final Path MANIFEST = Path.of("update-manifest.txt");

    /** The ElraTix artifact, relative to the installation root. */
    static final Path ARTIFACT = Path.of("Binary", "ElraTix.jar");

    private final SafeRoot install;
    private final String manifestSha256;
    private final String launcherSha256;
    private final List<ReplacementEntry> replacements;
    private final List<ObsoleteEntry> obsolete;

    private ArtifactVerifier(SafeRoot install, String manifestSha256, String launcherSha256,
                             List<ReplacementEntry> replacements, List<ObsoleteEntry> obsolete) {
        this.install = install;
        this.manifestSha256 = manifestSha256;
        this.launcherSha256 = launcherSha256;
        this.replacements = replacements;
        this.obsolete = obsolete;
    }

    /** True for 64 lowercase hex digits. */
    static boolean isValidDigest(String digest) {
        return BootstrapReadyMarker.isLowerHex(digest, 64);
    }

    /** Checks that the installation's ElraTix artifact has the given digest. */
    static void verify(SafeRoot install, String sha256) throws IOException {
        Path artifact = install.resolveExistingFile(ARTIFACT);
        if (!digest(artifact).equals(sha256)) {
            throw new StagingException("Digest mismatch for " + artifact);
        }
    }

    /**
     * Validates the stage tree, checks the manifest against its digest, and checks each entry: a
     * replacement must be a regular file in the stage with its listed digest, and every path must
     * stay inside the installation. The lists keep the manifest's order.
     */
    static ArtifactVerifier verifyStaged(SafeRoot stage, SafeRoot install, String manifestSha256,
                                         String launcherSha256) throws IOException {
        Files.walkFileTree(stage.realRoot,
                new StagingTreeVisitor(stage, new ArrayList(), new ArrayList()));
        byte[] manifest;
        try (InputStream in = Files.newInputStream(stage.resolveExistingFile(MANIFEST),
                LinkOption.NOFOLLOW_LINKS)) {
            manifest = in.readAllBytes();
        }
        if (!digest(manifest).equals(manifestSha256)) {
            throw new StagingException("Digest mismatch for the staged manifest");
        }
        String[] lines = new String(manifest, StandardCharsets.UTF_8).split("\n");
        if (!lines[0].equals("elratix " + launcherSha256)) {
            throw new StagingException("The staged manifest was not made for this ElraTix artifact");
        }
        List<ReplacementEntry> replacements = new ArrayList<ReplacementEntry>();
        List<ObsoleteEntry> obsolete = new ArrayList<ObsoleteEntry>();
        Set<Path> seen = new HashSet<Path>();
        for (int i = 1; i < lines.length; i++) {
            String[] fields = lines[i].split(" ", 3);
            Path path;
            if (fields.length == 3 && fields[0].equals("replace") && isValidDigest(fields[1])) {
                path = entryPath(stage, fields[2]);
                if (!digest(stage.resolveExistingFile(path)).equals(fields[1])) {
                    throw new StagingException("Staged file does not match the manifest: " + path);
                }
                replacements.add(new ReplacementEntry(path, fields[2], fields[1]));
            } else if (fields[0].equals("delete") && fields.length > 1) {
                path = entryPath(stage, lines[i].substring("delete ".length()));
                obsolete.add(new ObsoleteEntry(path));
            } else {
                throw new StagingException("Malformed manifest line " + (i + 1));
            }
            install.resolveSafely(path);
            // The transaction's own files are not the update's to touch, and a path listed twice
            // would make two journal entries for one file.
            if (path.getName(0).equals(InstallationRecovery.TRANSACTION_DIRECTORY)
                    || path.equals(InstallationRecovery.LOCK_FILE) || !seen.add(path)) {
                throw new StagingException("Manifest path not allowed: " + path);
            }
        }
        // A path under a replaced file could never be reached once the file is in place, so its
        // entry would fail every roll-forward.
        for (ReplacementEntry replacement : replacements) {
            for (Path path : seen) {
                if (!path.equals(replacement.path()) && path.startsWith(replacement.path())) {
                    throw new StagingException("Manifest path under a replaced file: " + path);
                }
            }
        }
        return new ArtifactVerifier(install, manifestSha256, launcherSha256, replacements, obsolete);
    }

    List<ReplacementEntry> replacements() {
        return replacements;
    }

    List<ObsoleteEntry> obsolete() {
        return obsolete;
    }

    /** Runs every check of verifyStaged again, so a stage changed since then is refused. */
    void revalidate(SafeRoot stage) throws IOException {
        verifyStaged(stage, install, manifestSha256, launcherSha256);
    }

    /** Lowercase hex SHA-256 of a regular file, read without following links. */
    static String digest(Path file) throws IOException {
        MessageDigest digest = sha256();
        try (InputStream in = Files.newInputStream(file, LinkOption.NOFOLLOW_LINKS)) {
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
        }
        return HexFormat.of().formatHex(digest.digest());
    }

    private static String digest(byte[] bytes) {
        return HexFormat.of().formatHex(sha256().digest(bytes));
    }

    private static MessageDigest sha256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Path entryPath(SafeRoot stage, String text) throws StagingException {
        try {
            return stage.toContainedPath(Path.of(text));
        } catch (InvalidPathException e) {
            throw new StagingException("Invalid manifest path: " + text, e);
        }
    }
}
