/*
 * Moves a path to the system trash through a TrashEnvironment and maps what happens to a
 * PathTrashOutcome. Support is checked twice, first for the environment and then for its handler,
 * and only then is the handler asked to move the file. The second constructor accepts any
 * environment in place of the AWT desktop one.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Desktop.PathTrashOutcome;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PathTrasher;
import java.io.File;
import java.nio.file.Path;
import java.util.Objects;

final class DefaultDialogProvider implements PathTrasher {
    private final TrashEnvironment environment;

    DefaultDialogProvider() {
        this.environment = new DesktopTrashEnvironment();
    }

    DefaultDialogProvider(TrashEnvironment environment) {
        this.environment = Objects.requireNonNull(environment, "environment");
    }

    @Override
    public PathTrashOutcome trash(Path path) {
        Path trashPath = Objects.requireNonNull(path, "path");
        if (!environment.isSupported()) {
            return PathTrashOutcome.UNSUPPORTED;
        }
        TrashHandler handler = environment.trashHandler();
        if (!handler.isSupported()) {
            return PathTrashOutcome.UNSUPPORTED;
        }
        File targetFile = trashPath.toFile();
        try {
            if (handler.moveToTrash(targetFile)) {
                return PathTrashOutcome.MOVED;
            }
            return PathTrashOutcome.REFUSED;
        } catch (RuntimeException exception) {
            return PathTrashOutcome.REFUSED;
        }
    }
}
