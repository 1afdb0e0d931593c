package ElraTix;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/**
 * One-shot readiness marker requested through system properties: a file with a
 * validated name, created inside the updater content root and holding the
 * requested token.
 */
final class BootstrapReadyMarker {
    /** System property carrying the marker's file name. */
    static final String READY_NAME_PROPERTY = "elraTix.bootstrapReadyName";

    /** System property carrying the lowercase 64-digit hex token written into the marker. */
    static final String READY_TOKEN_PROPERTY = "elraTix.bootstrapReadyToken";

    /**
     * An accepted marker name is this prefix followed by exactly 32 lowercase hex digits.
     */
    private static final String MARKER_PREFIX =
            ".program-update-bootstrap-ready-v1-";

    private BootstrapReadyMarker() {
    }

    /**
     * Creates the requested marker.  The request properties are cleared first, so
     * a request is handled at most once.
     */
    static void publish(Path updaterContentRoot) throws IOException {
        String markerName = System.getProperty(READY_NAME_PROPERTY);
        String token = System.getProperty(READY_TOKEN_PROPERTY);
        // Cleared before any check, so even a partial or malformed request is consumed and a later
        // call sees none.
        clearRequest();
        // Neither property set means nothing was requested, and no marker is created.
        if (markerName == null && token == null) {
            return;
        }
        if (markerName == null || token == null) {
            throw new IOException("Incomplete bootstrap readiness request");
        }
        if (!isLowerHex(token, 64)) {
            throw new IOException("Invalid bootstrap readiness token");
        }

        Path name;
        // Path.of throws an unchecked exception for names the file system cannot represent; it is
        // reported as IOException.
        try {
            name = Path.of(markerName);
        } catch (RuntimeException unsafeName) {
            throw new IOException("Invalid bootstrap readiness marker name",
                    unsafeName);
        }
        // A single relative name component keeps the marker directly inside the content root.
        if (name.isAbsolute() || name.getNameCount() != 1
                || !markerName.startsWith(MARKER_PREFIX)) {
            throw new IOException("Invalid bootstrap readiness marker name");
        }
        String randomPart = markerName.substring(MARKER_PREFIX.length());
        if (!isLowerHex(randomPart, 32)) {
            throw new IOException("Invalid bootstrap readiness marker name");
        }

        // CREATE_NEW with NOFOLLOW_LINKS refuses an existing entry or a link, and
        // resolving the name again after the open catches a swap during it.
        SafeRoot root = SafeRoot.openRoot(updaterContentRoot);
        Path marker = root.resolveSafely(name);
        try (FileChannel channel = FileChannel.open(marker,
                StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE,
                LinkOption.NOFOLLOW_LINKS)) {
            if (!marker.equals(root.resolveExistingFile(name))) {
                throw new IOException(
                        "Bootstrap readiness marker changed while opening");
            }
            ByteBuffer expected = ByteBuffer.wrap(
                    token.getBytes(StandardCharsets.US_ASCII));
            // One write may be partial, so this loops until all 64 token bytes are written.
            while (expected.hasRemaining()) {
                channel.write(expected);
            }
            // Forces content and metadata to storage before the marker counts as published.
            channel.force(true);
        }
    }

    private static void clearRequest() {
        System.clearProperty(READY_NAME_PROPERTY);
        System.clearProperty(READY_TOKEN_PROPERTY);
    }

    /**
     * True only for exactly length characters in 0-9 or a-f; null and uppercase letters fail.
     */
    static boolean isLowerHex(String value, int length) {
        if (value == null || value.length() != length) {
            return false;
        }
        for (int i = 0; i < value.length(); ++i) {
            char digit = value.charAt(i);
            if ((digit < '0' || digit > '9') && (digit < 'a' || digit > 'f')) {
                return false;
            }
        }
        return true;
    }
}
