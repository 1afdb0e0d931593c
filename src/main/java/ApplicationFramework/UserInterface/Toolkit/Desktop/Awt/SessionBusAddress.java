/*
 * Finds the Unix domain socket of the D-Bus session bus and answers either its path or an
 * explanation of why none was found. DBUS_SESSION_BUS_ADDRESS wins when set; its
 * semicolon-separated entries are tried in order and the first unix entry with a usable path is
 * taken, while the problems of the others are collected for the error. Without that variable, the
 * file bus in XDG_RUNTIME_DIR is used if it exists. Each result holds exactly one of socketPath
 * and errorMessage; the other is null.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

final class SessionBusAddress
    {
    /**
     * Names of the environment variables read, and the file name of the socket under the runtime
     * directory.
     */
    static final String DBUS_SESSION_BUS_ADDRESS = "DBUS_SESSION_BUS_ADDRESS";

    static final String XDG_RUNTIME_DIR = "XDG_RUNTIME_DIR";

    static final String bus = "bus";

    private static final String unix = "unix";
    private static final String path = "path";
    private static final String ABSTRACT = "abstract";

    private static final int HEADER_SIZE = 16;
    private static final int MESSAGE_TYPE_ERROR = 3;

    /**
     * Null exactly when resolution failed, in which case errorMessage holds the reason.
     */
    private final Path socketPath;
    private final String errorMessage;

    private SessionBusAddress(final Path socketPath,
                              final String errorMessage)
        {
        this.socketPath = socketPath;
        this.errorMessage = errorMessage;
        }

    static SessionBusAddress fromEnvironment()
        {
        return resolve(System.getenv(DBUS_SESSION_BUS_ADDRESS),
                       System.getenv(XDG_RUNTIME_DIR));
        }

    /**
     * Takes the two variable values as arguments so resolution can run without touching the real
     * environment.
     */
    static SessionBusAddress resolve(final String address,
                                     final String runtimeDir)
        {
        if ((address != null) && !address.isEmpty())
            return fromAddresses(address);
        if ((runtimeDir == null) || runtimeDir.isEmpty())
            return failure(
                "neither " + DBUS_SESSION_BUS_ADDRESS
                    + " nor " + XDG_RUNTIME_DIR + " is set");
        final Path socket;
        try
            {
            socket = Path.of(runtimeDir, bus);
            }
        catch (final InvalidPathException cause)
            {
            return failure(
                DBUS_SESSION_BUS_ADDRESS + " is not set, "
                    + "and " + XDG_RUNTIME_DIR + " is no path: "
                    + cause.getMessage());
            }
        // Only existence is checked; whether the file is a socket is left to the connect attempt.
        if (!Files.exists(socket))
            return failure(
                DBUS_SESSION_BUS_ADDRESS + " is not set, "
                    + "and " + socket + " does not exist");
        return new SessionBusAddress(socket, null);
        }

    Path getSocketPath()
        {
        return socketPath;
        }

    String getErrorMessage()
        {
        return errorMessage;
        }

    private static SessionBusAddress failure(final String message)
        {
        return new SessionBusAddress(null, message);
        }

    /**
     * Empty entries, as in "unix:path=/a;;", are skipped; an address made only of semicolons
     * reports that it holds no address.
     */
    private static SessionBusAddress fromAddresses(final String address)
        {
        final List<String> problems = new ArrayList<>();

        int cursor = 0;
        while (cursor < address.length())
            {
            final int semicolon = address.indexOf(';', cursor);
            final int end = (semicolon < 0) ? address.length() : semicolon;
            final String entry = address.substring(cursor, end);
            // Steps past the semicolon; at the end of the text this moves beyond the length and
            // ends the loop.
            cursor = end + 1;
            if (entry.isEmpty())
                continue;

            final Path socket = parseAddress(entry, problems);
            if (socket != null)
                return new SessionBusAddress(socket, null);
            }

        if (problems.isEmpty())
            return failure(
                DBUS_SESSION_BUS_ADDRESS + " holds no address");
        return failure(
            DBUS_SESSION_BUS_ADDRESS + " names no socket Java can open: "
                + String.join("; ", problems));
        }

    /**
     * Answers the socket path of one unix entry, or null after adding the reason to problems.
     */
    private static Path parseAddress(final String address,
                                     final List<String> problems)
        {
        final int colon = address.indexOf(':');
        // An entry without a colon has an empty transport and is rejected like any non-unix
        // transport.
        final String transport = (colon < 0) ? "" : address.substring(0, colon);
        if (!transport.equals(unix))
            {
            problems.add("\"" + address + "\" is no Unix domain socket");
            return null;
            }

        String socketPath = null;
        boolean abstractSocket = false;
        int cursor = colon + 1;
        while (cursor < address.length())
            {
            final int comma = address.indexOf(',', cursor);
            final int end = (comma < 0) ? address.length() : comma;
            final String pair = address.substring(cursor, end);
            cursor = end + 1;

            final int equals = pair.indexOf('=');
            // Only path and abstract are recognised; other keys such as guid are ignored.
            final String key = (equals < 0) ? pair : pair.substring(0, equals);
            if (key.equals(path))
                {
                socketPath = decodePercent(pair.substring(equals + 1));
                if (socketPath == null)
                    {
                    problems.add(
                        "\"" + address + "\" holds a % "
                            + "that two hexadecimal digits do not follow");
                    return null;
                    }
                }
            else if (key.equals(ABSTRACT))
                abstractSocket = true;
            }

        // An abstract socket has no file path, so an entry naming only abstract is rejected with
        // that reason.
        if (socketPath == null)
            {
            problems.add(
                "\"" + address + "\""
                    + (abstractSocket
                        ? " is an abstract socket, which Java cannot open"
                        : " names no socket path"));
            return null;
            }

        try
            {
            return Path.of(socketPath);
            }
        catch (final InvalidPathException cause)
            {
            problems.add(
                "\"" + address + "\" names no path this system has: "
                    + cause.getMessage());
            return null;
            }
        }

    /**
     * Decodes %XX escapes into bytes: "/tmp/a%2Cb" becomes "/tmp/a,b"; answers null for a %
     * without two hexadecimal digits after it.
     */
    private static String decodePercent(final String text)
        {
        final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        final ByteArrayOutputStream result = new ByteArrayOutputStream(bytes.length);

        int i = 0;
        while (i < bytes.length)
            {
            final byte current = bytes[i];
            if (current != '%')
                {
                result.write(current);
                ++i;
                continue;
                }
            // A % needs two more bytes after it, so "%4" at the end of the text fails here.
            if (i + 3 > bytes.length)
                return null;
            final int high = Character.digit(bytes[i + 1], 16);
            final int low = Character.digit(bytes[i + 2], 16);
            if ((high < 0) || (low < 0))
                return null;
            result.write(high * 16 + low);
            i += 3;
            }
        // The decoded bytes are read back as UTF-8, so escaped multibyte sequences rebuild their
        // characters.
        return result.toString(StandardCharsets.UTF_8);
        }
    }
