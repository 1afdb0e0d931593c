package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.net.URI;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;

/**
 * A request to hand a file or an address to the desktop: open a file with its application,
 * browse a web address, or compose a mail.
 */
public final class OpenRequest {
    private final ExternalOpenMode mode;
    private final Optional<Path> path;
    private final Optional<URI> uri;

    private OpenRequest(ExternalOpenMode mode, Optional<Path> path, Optional<URI> uri) {
        this.mode = mode;
        this.path = path;
        this.uri = uri;
    }

    /** Opens {@code file}, which must be present, with its application. */
    public static OpenRequest openFile(Optional<Path> file, Optional<URI> target) {
        return new OpenRequest(ExternalOpenMode.OPEN_FILE, require(file, "file"), checked(target));
    }

    /** Browses {@code target}, which must be present. */
    public static OpenRequest browseWeb(Optional<Path> file, Optional<URI> target) {
        return new OpenRequest(ExternalOpenMode.BROWSE_WEB, checked(file), require(target, "target"));
    }

    /** Composes a mail to the {@code mailto:} address {@code target}, which must be present. */
    public static OpenRequest composeMail(Optional<Path> file, Optional<URI> target) {
        return new OpenRequest(ExternalOpenMode.COMPOSE_MAIL, checked(file), require(target, "target"));
    }

    public ExternalOpenMode getMode() {
        return mode;
    }

    public Optional<Path> getPath() {
        return path;
    }

    public Optional<URI> getUri() {
        return uri;
    }

    private static <T> Optional<T> checked(Optional<T> value) {
        return Objects.requireNonNull(value, "value");
    }

    private static <T> Optional<T> require(Optional<T> value, String name) {
        if (checked(value).isEmpty()) {
            throw new IllegalArgumentException("an external open needs a " + name);
        }
        return value;
    }
}
