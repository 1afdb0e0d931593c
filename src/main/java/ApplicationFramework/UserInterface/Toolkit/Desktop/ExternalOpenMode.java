/*
 * Closed set of four named, numbered modes. Each constant's subclass implements open by forwarding
 * the file and target to one OpenRequest method, and parse maps a name back to its constant.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

import java.net.URI;
import java.nio.file.Path;
import java.util.Optional;

public abstract class ExternalOpenMode
        extends NamedOrdinal {
    public static final ExternalOpenMode OPEN_FILE = new OpenFileMode("OPEN_FILE", 0);

    public static final ExternalOpenMode BROWSE_FILE = new OpenFileMode("BROWSE_FILE", 1);

    public static final ExternalOpenMode BROWSE_WEB = new BrowseWebMode("BROWSE_WEB", 2);

    public static final ExternalOpenMode COMPOSE_MAIL = new ComposeMailMode("COMPOSE_MAIL", 3);

    /**
     * This array must stay below the constants, because static initializers run in text order;
     * declared earlier, it would hold nulls.
     */
    private static final ExternalOpenMode[] VALUES = {OPEN_FILE, BROWSE_FILE, BROWSE_WEB, COMPOSE_MAIL};

    ExternalOpenMode(final String name, final int ordinal) {
        super(name, ordinal);
    }

    abstract void open(Optional<Path> file, Optional<URI> target);

    public static ExternalOpenMode[] values() {
        return VALUES.clone();
    }

    /**
     * The name must match exactly, including case; an unknown name throws
     * IllegalArgumentException.
     */
    public static ExternalOpenMode parse(final String value) {
        for (final var mode : values()) {
            if (!mode.getName().equals(value)) {
                continue;
            }

            return mode;
        }

        throw new IllegalArgumentException("Unknown external open mode: " + value);
    }
}
