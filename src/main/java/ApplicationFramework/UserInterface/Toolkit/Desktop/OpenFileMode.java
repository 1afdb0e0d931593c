/*
 * Mode behaviour shared by the OPEN_FILE and BROWSE_FILE constants; both send their optional file
 * and target unchanged to OpenRequest.openFile.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.net.URI;
import java.nio.file.Path;
import java.util.Optional;

final class OpenFileMode
        extends ExternalOpenMode {
    OpenFileMode(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    void open(final Optional<Path> file, final Optional<URI> target) {
        OpenRequest.openFile(file, target);
    }
}
