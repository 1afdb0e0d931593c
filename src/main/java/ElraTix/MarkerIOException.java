/*
 * An IOException subtype with the usual message and message-plus-cause constructors, so updater
 * marker failures can be caught on their own.
 */
package ElraTix;

import java.io.IOException;

/** Updater-specific {@link IOException}. */
final class MarkerIOException extends IOException {
    private static final long SERIAL_VERSION_UID = 1L;

    MarkerIOException(String message) {
        super(message);
    }

    MarkerIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
