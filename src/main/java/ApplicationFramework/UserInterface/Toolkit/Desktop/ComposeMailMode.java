/*
 * Mode behaviour that passes both optional arguments, unchanged and in the same order, to
 * OpenRequest.composeMail, and keeps no state of its own.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.net.URI;
import java.nio.file.Path;
import java.util.Optional;

final class ComposeMailMode
        extends ExternalOpenMode {
    ComposeMailMode(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    void open(final Optional<Path> file, final Optional<URI> target) {
        OpenRequest.composeMail(file, target);
    }
}
