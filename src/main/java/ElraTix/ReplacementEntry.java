package ElraTix;

import java.nio.file.Path;

/** A staged file the manifest installs: its path, the name the manifest gives it, and its SHA-256. */
record ReplacementEntry(Path path, String name, String sha256) {
}
