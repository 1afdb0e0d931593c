package ElraTix;

import java.nio.file.Path;

/** An installation path the manifest removes. */
record ObsoleteEntry(Path path) {
}
