/*
 * Mode behaviour for the BROWSE_WEB constant: it passes both optional arguments unchanged to
 * OpenRequest.browseWeb and keeps no state.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.net.URI;
import java.nio.file.Path;
import java.util.Optional;

final class BrowseWebMode
        extends ExternalOpenMode {
    BrowseWebMode(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    void open(final Optional<Path> file, final Optional<URI> target) {
        OpenRequest.browseWeb(file, target);
    }
}
