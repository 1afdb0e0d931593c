package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.nio.file.Path;
import java.util.Objects;

/**
 * The default trash adapter: it answers every path as unsupported.
 */
final class UnrestrictedPathPolicy implements PathTrasher {

    static final UnrestrictedPathPolicy INSTANCE = new UnrestrictedPathPolicy();

    private UnrestrictedPathPolicy() {
    }

    @Override
    public PathTrashOutcome trash(Path path) {
        // A null path is rejected even though the answer never depends on the path.
        Objects.requireNonNull(path, "path");
        return PathTrashOutcome.UNSUPPORTED;
    }
}
