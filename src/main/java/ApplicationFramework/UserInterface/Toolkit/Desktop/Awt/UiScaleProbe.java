package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

/**
 * Asks Mutter, over the D-Bus session bus, for the UI scale it reports to X11 clients: the
 * {@code UiScalingFactor} property of {@code org.gnome.Mutter.X11}.
 *
 * <p>When Mutter's X11 service is not on the bus yet but Mutter's display configuration is, the probe connects to
 * the local X11 display's socket so that Xwayland starts, waits for Mutter to take its X11 name, and asks
 * again.</p>
 *
 * <p>The probe is only asked on Linux with a local X11 display and no scale override for Java; otherwise the
 * environment alone decides the result.</p>
 */
final class UiScaleProbe {

    static final String MUTTER_X11_BUS_NAME = "org.gnome.Mutter.X11";
    static final String MUTTER_X11_PATH = "/org/gnome/Mutter/X11";
    static final String PROPERTIES_INTERFACE = "org.freedesktop.DBus.Properties";
    static final String GET_METHOD = "Get";
    static final String UI_SCALING_PROPERTY = "UiScalingFactor";
    /** Bus name whose owner shows that Mutter runs this session. */
    static final String DISPLAY_CONFIG_BUS_NAME = "org.gnome.Mutter.DisplayConfig";
    static final String NAME_HAS_OWNER_METHOD = "NameHasOwner";
    /** Error returned when no one owns the name that was asked. */
    static final String SERVICE_UNKNOWN_ERROR = "org.freedesktop.DBus.Error.ServiceUnknown";
    /** Match rule for ownership changes of Mutter's X11 name only. */
    static final String NAME_OWNER_MATCH_RULE =
            "type='signal',sender='org.freedesktop.DBus',interface='org.freedesktop.DBus',"
            + "member='NameOwnerChanged',path='/org/freedesktop/DBus',arg0='" + MUTTER_X11_BUS_NAME + "'";
    static final String UI_SCALE_PROPERTY = "sun.java2d.uiScale";
    static final String UI_SCALE_ENABLED_PROPERTY = "sun.java2d.uiScale.enabled";
    static final String HEADLESS_PROPERTY = "java.awt.headless";
    static final List<String> SCALE_ENV_VARIABLES = List.of("J2D_UISCALE", "GDK_SCALE");
    static final String DISPLAY_ENV = "DISPLAY";
    /** Directory holding the Unix sockets of local X11 displays. */
    static final String X11_SOCKET_DIRECTORY = "/tmp/.X11-unix";
    static final long POLL_INTERVAL_MS = 200L;
    /** Default time in milliseconds to wait for Xwayland to start. */
    static final long DEFAULT_TIMEOUT_MS = 3_000L;

    private final SessionBusAddress address;
    private final long timeoutMillis;
    /** The X11 socket connected to for starting Xwayland, or {@code null} where no start is attempted. */
    private final Path socketPath;
    /**
     * Counted from when Xwayland is started, not from the first question, so a probe can take up
     * to timeoutMillis plus this value.
     */
    private final long xwaylandTimeoutMillis;

    /**
     * Constructs a probe.
     *
     * @param address the session bus to ask on
     * @param timeoutMillis the longest time in milliseconds the first question may take
     * @param socketPath the X11 socket connected to for starting Xwayland, or {@code null} where no start is attempted
     * @param xwaylandTimeoutMillis the longest time in milliseconds to wait for Xwayland
     */
    UiScaleProbe(SessionBusAddress address, long timeoutMillis, Path socketPath, long xwaylandTimeoutMillis) {
        this.address = Objects.requireNonNull(address, "address");
        this.timeoutMillis = timeoutMillis;
        this.socketPath = socketPath;
        this.xwaylandTimeoutMillis = xwaylandTimeoutMillis;
    }

    /**
     * Constructs a probe that never starts Xwayland.
     *
     * @param address the session bus to ask on
     * @param timeoutMillis the longest time in milliseconds the question may take
     */
    UiScaleProbe(SessionBusAddress address, long timeoutMillis) {
        // A null socket path means a ServiceUnknown answer comes back as an undetermined result
        // instead of starting Xwayland.
        this(address, timeoutMillis, null, DEFAULT_TIMEOUT_MS);
    }

    /**
     * Constructs a probe for the running session, using the session bus from the environment and the display
     * {@code DISPLAY} names.
     *
     * @param timeoutMillis the longest time in milliseconds the first question may take
     * @return the probe
     */
    static UiScaleProbe create(long timeoutMillis) {
        // An unset or non-local DISPLAY gives a null socket path, so this probe never starts
        // Xwayland.
        return new UiScaleProbe(
                SessionBusAddress.fromEnvironment(), timeoutMillis, socketPathForDisplay(System.getenv(DISPLAY_ENV)), DEFAULT_TIMEOUT_MS);
    }

    /**
     * The X11 socket of the display a {@code DISPLAY} value names on this machine.
     *
     * <p>Only local forms are accepted: {@code :N} and {@code unix:N}, optionally followed by a screen number.</p>
     *
     * @param display the value of {@code DISPLAY}, or {@code null} when it is not set
     * @return the path of {@code /tmp/.X11-unix/X<number>}, or {@code null} when the value names no local display
     */
    static Path socketPathForDisplay(String display) {
        if (display == null) return null;
        // Taking the last colon keeps any colons in the host part, and such a host is then
        // rejected. For example ":0" gives X0, "unix:1.0" gives X1, and "host:0" or ":" gives
        // null.
        int colon = display.lastIndexOf(':');
        if (colon < 0) return null;
        String host = display.substring(0, colon);
        if (!host.isEmpty() && !host.equals("unix")) return null;
        // The screen number after a dot does not change the socket.
        String remainder = display.substring(colon + 1);
        int dot = remainder.indexOf('.');
        String number = dot < 0 ? remainder : remainder.substring(0, dot);
        // Only one to nine ASCII digits are accepted. Signs, other characters and longer numbers
        // give null.
        if (number.isEmpty() || number.length() > 9) return null;
        for (int i = 0; i < number.length(); i++) {
            char digit = number.charAt(i);
            if (digit < '0' || digit > '9') return null;
        }
        return Path.of(X11_SOCKET_DIRECTORY, "X" + number);
    }

    /**
     * Decides the X11 scale from the environment, asking Mutter only when nothing else decides it.
     *
     * @param environment the process environment to read from
     * @param probe the probe to ask Mutter with
     * @return the scale, or the reason why none was determined
     */
    static ScaleResult scaleFromEnvironment(RuntimeEnvironment environment, UiScaleProbe probe) {
        String osName = environment.property("os.name").value();
        // Non-Linux gives notApplicable, which is distinct from an undetermined result.
        if (osName == null || !osName.startsWith("Linux")) return ScaleResult.notApplicable();
        // The probe is reached only after every cheaper check has passed, so no bus connection is
        // made otherwise.
        if ("true".equalsIgnoreCase(environment.property(HEADLESS_PROPERTY).value())) {
            return ScaleResult.undetermined("Java runs headless, as " + HEADLESS_PROPERTY + " says, so it draws at no scale");
        }
        String display = environment.variable(DISPLAY_ENV).value();
        if (display == null || display.isBlank()) {
            return ScaleResult.undetermined("no X11 display is named in " + DISPLAY_ENV + ", so Java draws at no scale");
        }
        // A display that is not local is not one Mutter on this machine serves.
        if (socketPathForDisplay(display) == null) {
            return ScaleResult.undetermined("the X11 display " + display + " is not this machine's own, so Mutter's scale is not its scale");
        }
        String environmentScale = environmentOverride(environment);
        if (environmentScale != null) return ScaleResult.undetermined(environmentScale);
        return probe.readScale();
    }

    /**
     * Reads the UI scale Mutter reports for X11, starting Xwayland first where Mutter's X11 service is missing.
     *
     * @return the scale, or the reason why none was determined
     */
    ScaleResult readScale() {
        String reason = address.getErrorMessage();
        if (reason != null) {
            // セッションバスのアドレスが得られない場合は問い合わせない。
            return ScaleResult.undetermined("there is no session bus to ask Mutter for X11's scale: " + reason);
        }
        // One deadline covers connecting, the Get call and the NameHasOwner check. For example,
        // 500 ms gives 500_000_000 ns.
        long deadline = System.nanoTime() + timeoutMillis * 1_000_000L;
        try (var bus = DBusConnection.connect(address, deadline)) {
            var answer = getScaleProperty(bus, deadline);
            // Only ServiceUnknown leads to starting Xwayland; any other error reply is reported as
            // it is.
            if (SERVICE_UNKNOWN_ERROR.equals(answer.getErrorName()) && socketPath != null) {
                // Mutter's X11 service is missing; start Xwayland only when Mutter runs this session.
                if (!hasOwner(bus, DISPLAY_CONFIG_BUS_NAME, deadline)) return scaleResult(answer, "");
                // The same bus connection is reused under the Xwayland timeout.
                return readScaleAfterXwayland(bus);
            }
            return scaleResult(answer, "");
        } catch (SocketTimeoutException e) {
            // Timeouts while waiting for Xwayland are caught inside readScaleAfterXwayland, so
            // this covers only the first phase.
            return ScaleResult.undetermined("the session bus and Mutter did not answer within " + timeoutMillis + " ms");
        } catch (IOException | RuntimeException e) {
            return ScaleResult.undetermined("Mutter's scale for X11 could not be read over the session bus: " + describe(e));
        }
    }

    /**
     * Starts Xwayland by connecting to the display's socket, waits for Mutter to take its X11 name, and asks
     * again.
     *
     * <p>The match rule is added before connecting, so the ownership signal cannot be missed.</p>
     */
    private ScaleResult readScaleAfterXwayland(DBusConnection bus) {
        long deadline = System.nanoTime() + xwaylandTimeoutMillis * 1_000_000L;
        try {
            // Type 3 is the D-Bus error message type.
            long watch = bus.send(DBusConnection.busCall("AddMatch", NAME_OWNER_MATCH_RULE), deadline);
            var registered = awaitReply(bus, watch, deadline);
            if (registered.getType() == 3) {
                return ScaleResult.undetermined("the session bus would not say when Mutter takes its X11 name: " + registered.describe());
            }
            // Mutter may have taken the name before the match rule was added.
            if (hasOwner(bus, MUTTER_X11_BUS_NAME, deadline)) {
                return scaleResult(getScaleProperty(bus, deadline), ", read once Xwayland ran");
            }
            // The socket stays open until the new owner is seen and the property is read, and it
            // is closed afterwards.
            try (var connection = SocketChannel.open(StandardProtocolFamily.UNIX)) {
                connectSocket(connection, deadline);
                awaitNameOwnerChange(bus, deadline);
                return scaleResult(getScaleProperty(bus, deadline), ", read once Xwayland started for this program");
            }
        } catch (SocketTimeoutException e) {
            return ScaleResult.undetermined("Xwayland did not start within " + xwaylandTimeoutMillis + " ms of this program's connection to its display");
        } catch (IOException | RuntimeException e) {
            return ScaleResult.undetermined("Xwayland could not be started through its display's socket: " + describe(e));
        }
    }

    /**
     * Connects to the display's Unix socket without blocking past the deadline.
     *
     * @throws SocketTimeoutException the socket took no connection within the deadline
     */
    private void connectSocket(SocketChannel connection, long deadline) throws IOException {
        // Non-blocking, so the wait for the connection is bounded by the deadline.
        connection.configureBlocking(false);
        // A connect can complete at once, and then no selector is needed.
        if (connection.connect(UnixDomainSocketAddress.of(socketPath))) return;
        try (var selector = Selector.open()) {
            connection.register(selector, SelectionKey.OP_CONNECT);
            while (!connection.finishConnect()) {
                long remaining = deadline - System.nanoTime();
                if (remaining <= 0) throw new SocketTimeoutException("the X11 display's socket did not take the connection in time");
                // Nanoseconds are rounded up to whole milliseconds, so a remainder under 1 ms
                // never becomes select(0), which waits with no timeout. For example, 300_000 ns
                // gives 1 ms.
                selector.select((remaining + 1_000_000L - 1L) / 1_000_000L);
                // Cleared so that the next select reports the key again.
                selector.selectedKeys().clear();
            }
        }
    }

    /**
     * Reads messages until a {@code NameOwnerChanged} signal shows a new owner for Mutter's X11 name. Every other
     * message is skipped.
     */
    private static void awaitNameOwnerChange(DBusConnection bus, long deadline) throws IOException {
        // Ends only by returning or by an exception from readMessage.
        for (;;) {
            var message = bus.readMessage(deadline);
            boolean nameOwnerChanged = message.matchesSignal("org.freedesktop.DBus", "NameOwnerChanged");
            String name = message.getFirstArgument();
            String signature = message.getSignature();
            // The signature is checked first so the three string reads below match the body. They
            // are the name, the old owner and the new owner.
            if (nameOwnerChanged && MUTTER_X11_BUS_NAME.equals(name) && NAME_OWNER_SIGNATURE.equals(signature)) {
                var body = message.bodyReader();
                body.readString();
                body.readString();
                // A non-empty new owner means Mutter has taken the name.
                if (!body.readString().isEmpty()) return;
            }
        }
    }

    /**
     * Asks for the UiScalingFactor property of Mutter's X11 interface.
     *
     * @return the reply or error to the call
     */
    private static DBusMessage getScaleProperty(DBusConnection bus, long deadline) throws IOException {
        // The interface and the property name are the two arguments of Properties.Get.
        long serial = bus.send(MethodCall.create(
                MUTTER_X11_BUS_NAME, MUTTER_X11_PATH, PROPERTIES_INTERFACE, GET_METHOD, MUTTER_X11_BUS_NAME, UI_SCALING_PROPERTY
        ), deadline);
        return awaitReply(bus, serial, deadline);
    }

    /**
     * Asks the bus whether a name has an owner; an error or an unexpected answer counts as no.
     */
    private static boolean hasOwner(DBusConnection bus, String name, long deadline) throws IOException {
        long serial = bus.send(DBusConnection.busCall(NAME_HAS_OWNER_METHOD, name), deadline);
        var reply = awaitReply(bus, serial, deadline);
        String signature = reply.getSignature();
        // An error reply counts as no owner.
        if (reply.getType() == 3) return false;
        // Only a body with the single boolean signature is read; anything else counts as no.
        return BOOLEAN_SIGNATURE.equals(signature) && reply.bodyReader().readBoolean();
    }

    /**
     * Reads messages until the reply to the given call arrives.
     */
    private static DBusMessage awaitReply(DBusConnection bus, long serial, long deadline) throws IOException {
        for (;;) {
            var message = bus.readMessage(deadline);
            // Any message that is not this reply, including signals, is discarded.
            if (message.isReplyTo(serial)) return message;
        }
    }

    private static String describe(Exception e) {
        String message = e.getMessage();
        // Exceptions without a message are described by toString.
        return message == null ? e.toString() : message;
    }

    /**
     * Decodes the reply of a {@code UiScalingFactor Get} into the scale it answers.
     *
     * @param answer the reply message of the call
     * @param context suffix for the description, empty when Xwayland was not started
     * @return the scale, or the reason why none was determined
     */
    private static ScaleResult scaleResult(DBusMessage answer, String context) {
        if (answer.getType() == 3) {
            return ScaleResult.undetermined("the session bus answered the question for Mutter's " + UI_SCALING_PROPERTY + " with " + answer.describe());
        }
        String answerSignature = answer.getSignature();
        // Properties.Get answers with exactly one variant.
        if (!answerSignature.equals(VARIANT_SIGNATURE)) {
            return ScaleResult.undetermined("Mutter answered " + UI_SCALING_PROPERTY + " with \"" + answerSignature + "\" where one variant belongs");
        }
        try {
            var body = answer.bodyReader();
            String signature = body.readSignature();
            // Only int32 is accepted; any other type inside the variant is undetermined.
            if (!signature.equals(INT32_SIGNATURE)) {
                return ScaleResult.undetermined("Mutter gives " + UI_SCALING_PROPERTY + " as \"" + signature + "\" where \"" + INT32_SIGNATURE + "\" belongs");
            }
            int scale = body.readInt32();
            return ScaleResult.of(scale, SCALE_MESSAGE_PREFIX + scale + context);
        } catch (MessageFormatException e) {
            return ScaleResult.undetermined("Mutter's answer for " + UI_SCALING_PROPERTY + " could not be read: " + e.getMessage());
        }
    }

    /**
     * Describes a Java system property or environment variable that already decides Java's scale.
     *
     * @param environment the process environment to read the overrides from
     * @return the description of the override, or {@code null} when there is none
     */
    private static String environmentOverride(RuntimeEnvironment environment) {
        // Any value counts here, even an empty one.
        if (environment.property(UI_SCALE_PROPERTY).value() != null) return UI_SCALE_PROPERTY + " is set, and Java draws at that scale";
        String enabled = environment.property(UI_SCALE_ENABLED_PROPERTY).value();
        // Anything except exactly "true" counts as off, so "TRUE" does too.
        if (enabled != null && !enabled.equals("true")) return UI_SCALE_ENABLED_PROPERTY + " switches Java's scaling off";
        // J2D_UISCALE is checked before GDK_SCALE; a blank value is ignored.
        for (String variable : SCALE_ENV_VARIABLES) {
            String value = environment.variable(variable).value();
            if (value != null && !value.isBlank()) {
                return variable + " is set, and Java draws at the scale it names";
            }
        }
        return null;
    }

    /**
     * D-Bus type signatures, compared with the exact signatures of the replies.
     */
    private static final String VARIANT_SIGNATURE = "v";
    private static final String INT32_SIGNATURE = "i";
    private static final String BOOLEAN_SIGNATURE = "b";
    private static final String NAME_OWNER_SIGNATURE = "sss";
    private static final String SCALE_MESSAGE_PREFIX = "Mutter's " + MUTTER_X11_BUS_NAME + " "
            + UI_SCALING_PROPERTY + " is ";

}
