/*
 * Holds a loopback port and an access token and turns them into text and back. The text is the
 * prefix, the decimal port, a colon and the token text. decode splits the text at the first colon
 * after the prefix and rejects any later colon. It parses the port strictly, parses the token with
 * AccessToken.parse, and accepts the result only if re-encoding it gives back exactly the input,
 * so each invitation has a single valid text form. toString hides the token.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import java.util.Objects;

/**
 * Invitation containing a loopback port and an access token.
 */
public final class LocalAutomationInvitation {
    public static final String PREFIX = "local-automation-v1:";

    private static final int MIN_PORT = 1;
    private static final int MAX_PORT = 65535;

    private final int port;
    private final AccessToken accessToken;

    /**
     * Creates an invitation for a listening loopback port.
     *
     * @param port TCP loopback port
     * @param accessToken session access token
     */
    public LocalAutomationInvitation(int port, AccessToken accessToken) {
        // Both the constructor and decode enforce the 1 to 65535 range.
        validatePort(port);
        this.port = port;
        this.accessToken = Objects.requireNonNull(accessToken, "accessToken");
    }

    /**
     * Returns the loopback port.
     */
    public int getPort() {
        return port;
    }

    /**
     * Returns the session access token.
     */
    public AccessToken getAccessToken() {
        return accessToken;
    }

    /**
     * Encodes the invitation.
     */
    public String encode() {
        // decode compares its input against this output, so changing this format also changes what
        // decode accepts.
        return PREFIX + Integer.toString(port) + ":" + accessToken.toText();
    }

    /**
     * Decodes a strict loopback invitation.
     *
     * @param encoded invitation text
     * @throws IllegalArgumentException when the encoding is not canonical
     */
    public static LocalAutomationInvitation decode(String encoded) {
        String text = Objects.requireNonNull(encoded, "encoded");
        if (!text.startsWith(PREFIX)) {
            throw new IllegalArgumentException(
                "unknown local automation invitation encoding");
        }
        int portStart = PREFIX.length();
        // The search starts after the prefix because the prefix itself ends with a colon.
        int tokenSeparator = text.indexOf(':', portStart);
        if (tokenSeparator < 0) {
            throw new IllegalArgumentException(
                "local automation invitation has no access token");
        }
        // Token text containing a colon is rejected. For example, "local-automation-v1:80:a:b" has
        // extra fields.
        if (text.indexOf(':', tokenSeparator + 1) >= 0) {
            throw new IllegalArgumentException(
                "local automation invitation has extra fields");
        }

        int decodedPort
            = parsePort(text.substring(portStart, tokenSeparator));
        AccessToken accessToken
            = AccessToken.parse(text.substring(tokenSeparator + 1));
        LocalAutomationInvitation invitation
            = new LocalAutomationInvitation(decodedPort, accessToken);
        // This catches inputs that AccessToken.parse accepts but toText would write differently,
        // such as alternative spellings of the same token.
        if (!invitation.encode().equals(text)) {
            throw new IllegalArgumentException(
                "local automation invitation is not canonical");
        }
        return invitation;
    }

    /**
     * Returns diagnostics without exposing the access token.
     */
    @Override
    public String toString() {
        return "LocalAutomationInvitation[port=" + port + ", accessToken=REDACTED]";
    }

    private static int parsePort(String text) {
        int length = text.length();
        if (length == 0) {
            throw new IllegalArgumentException(
                "local automation invitation has no port");
        }
        // A leading zero is rejected, so "080" fails. "0" alone passes this check but fails
        // validatePort.
        if (length > 1 && text.charAt(0) == '0') {
            throw new IllegalArgumentException(
                "local automation invitation port is not canonical");
        }
        int result = 0;
        for (int index = 0; index < length; index++) {
            char character = text.charAt(index);
            if (character < '0' || character > '9') {
                throw new IllegalArgumentException(
                    "local automation invitation port is not decimal");
            }
            int digit = character - '0';
            // This rejects a digit that would push the port past 65535 before the multiplication.
            // For example, 6553 followed by 6 fails because (65535 - 6) / 10 = 6552, while 6553
            // followed by 5 gives 65535.
            if (result > (MAX_PORT - digit) / 10) {
                throw new IllegalArgumentException(
                    "local automation invitation port is out of range");
            }
            result = result * 10 + digit;
        }
        // Needed for "0", which passes the digit loop.
        validatePort(result);
        return result;
    }

    private static void validatePort(int port) {
        if (port < MIN_PORT || port > MAX_PORT) {
            throw new IllegalArgumentException("port must be between 1 and 65535");
        }
    }
}
