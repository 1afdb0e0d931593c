package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.io.IOException;
import java.util.Optional;

/**
 * Reads desktop settings, such as GNOME's window-manager preferences, through the settings
 * portal on the session bus. All reads of one reader share the time budget given to
 * {@link #open}; a read that cannot finish within it, or that the portal cannot answer with a
 * string, reads as empty. Each read uses its own short connection, so nothing needs closing.
 */
final class PortalSettingsReader
{
    static final String PORTAL_BUS_NAME = "org.freedesktop.portal.Desktop";
    static final String PORTAL_PATH = "/org/freedesktop/portal/desktop";
    static final String SETTINGS_INTERFACE = "org.freedesktop.portal.Settings";
    static final String READ_METHOD = "Read";

    private static final int ERROR_TYPE = 3;
    private static final long NANOS_PER_MILLI = 1_000_000L;

    private final SessionBusAddress address;
    private final long deadline;

    private PortalSettingsReader(final SessionBusAddress address, final long deadline)
    {
        this.address = address;
        this.deadline = deadline;
    }

    /** A reader of the session's portal whose reads together take at most the given time. */
    static PortalSettingsReader open(final long timeoutMillis)
    {
        return new PortalSettingsReader(SessionBusAddress.fromEnvironment(),
            System.nanoTime() + timeoutMillis * NANOS_PER_MILLI);
    }

    /** The string value of the key in the namespace, or empty when it cannot be read. */
    Optional<String> read(final String namespace, final String key)
    {
        if (address.getErrorMessage() != null || System.nanoTime() - deadline >= 0L)
            return Optional.empty();
        try (DBusConnection bus = DBusConnection.connect(address, deadline))
        {
            final long serial = bus.send(MethodCall.create(PORTAL_BUS_NAME, PORTAL_PATH,
                SETTINGS_INTERFACE, READ_METHOD, namespace, key), deadline);
            DBusMessage reply = bus.readMessage(deadline);
            while (!reply.isReplyTo(serial))
                reply = bus.readMessage(deadline);
            if (reply.getType() == ERROR_TYPE || !"v".equals(reply.getSignature()))
                return Optional.empty();
            final MessageReader body = reply.bodyReader();
            String signature = body.readSignature();
            // The portal's Read wraps the value in a second variant.
            while ("v".equals(signature))
                signature = body.readSignature();
            return "s".equals(signature) ? Optional.of(body.readString()) : Optional.empty();
        }
        catch (IOException | RuntimeException failure)
        {
            return Optional.empty();
        }
    }
}
