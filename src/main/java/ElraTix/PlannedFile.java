package ElraTix;

import java.nio.file.Path;

/** A path an update replaces or deletes, with its resolved destination in the installation. */
record PlannedFile(Path relativePath, Path destination) {
}
