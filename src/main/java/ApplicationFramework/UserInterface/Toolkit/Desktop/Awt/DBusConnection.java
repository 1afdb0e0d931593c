/*
 * Holds one non-blocking Unix domain socket connection to the D-Bus session bus. connect() opens
 * the socket, finishes a pending connect, runs the line-based EXTERNAL authentication and sends
 * Hello, all before one nanoTime deadline, then hands back a ready connection. Afterwards send()
 * writes encoded method calls under rising serials, and readMessage() or tryReadMessage() assemble
 * whole messages from one growing buffer whose filled prefix is shared by every read path.
 * Blocking waits go through the single selector, so a wakeup() from another thread can end the
 * untimed wait in tryReadMessage.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;

final class DBusConnection implements AutoCloseable
    {
    /**
     * Destination, object path and interface of the message bus itself, used by busCall.
     */
    static final String BUS_NAME = "org.freedesktop.DBus";

    static final String BUS_PATH = "/org/freedesktop/DBus";

    static final String BUS_INTERFACE = "org.freedesktop.DBus";

    /**
     * D-Bus authentication begins with one NUL byte ahead of the first command, so that byte leads
     * the AUTH line.
     */
    static final String AUTH_EXTERNAL_LINE = "\0" + "AUTH EXTERNAL\r\n";
    static final String DATA_LINE = "DATA\r\n";
    static final String BEGIN_LINE = "BEGIN\r\n";

    /**
     * Cap on an authentication line without its CRLF, so a peer that never ends a line cannot grow
     * the buffer forever.
     */
    private static final int MAX_LINE_LENGTH = 1_024;
    private static final int INITIAL_BUFFER_SIZE = 4_096;
    /**
     * Length of the CRLF that ends each authentication line, consumed along with the line text.
     */
    private static final int BUFFER_MARGIN = 2;
    private static final long NANOS_PER_MILLI = 1000000L;

    private final SocketChannel channel;
    private final Selector selector;
    private final SelectionKey selectionKey;

    /**
     * Kept in write mode: position() is the number of received bytes not yet consumed, and they
     * always start at index 0 because consume() compacts them there.
     */
    private ByteBuffer buffer;
    /**
     * Serial for the next outgoing message, starting at 1 and rising by one per send.
     */
    private long serial;

    private DBusConnection(final SocketChannel channel,
                           final Selector selector, final SelectionKey selectionKey)
        {
        buffer = ByteBuffer.allocate(INITIAL_BUFFER_SIZE);
        serial = 1L;
        this.channel = channel;
        this.selector = selector;
        this.selectionKey = selectionKey;
        }

    /**
     * Fails with an IOException when the address resolved to no socket path, carrying the
     * address's own explanation of why.
     */
    static DBusConnection connect(final SessionBusAddress address,
                                  final long deadline) throws IOException
        {
        final Path path = address.getSocketPath();
        if (path == null)
            {
            final String message = address.getErrorMessage();
            throw new IOException(
                "there is no session bus to connect to: " + message);
            }

        final UnixDomainSocketAddress socketAddress = UnixDomainSocketAddress.of(path);
        final SocketChannel channel = SocketChannel.open(StandardProtocolFamily.UNIX);
        // Stays null until Selector.open succeeds, so the cleanup below knows whether there is a
        // selector to close.
        Selector selector = null;
        try
            {
            channel.configureBlocking(false);
            selector = Selector.open();
            // A connection still pending waits for OP_CONNECT before the handshake
            final boolean connected = channel.connect(socketAddress);
            final SelectionKey key = channel.register(selector, connected
                ? SelectionKey.OP_READ : SelectionKey.OP_CONNECT);
            final DBusConnection connection =
                new DBusConnection(channel, selector, key);
            if (!connected)
                connection.finishConnect(deadline);
            connection.authenticate(deadline);
            connection.hello(deadline);
            return connection;
            }
        catch (final IOException | RuntimeException cause)
            {
            // Any failure during connect, authentication or Hello closes whatever was opened
            // before rethrowing, so no socket is left open.
            closeAll(cause, selector, channel);
            throw cause;
            }
        }

    /**
     * Builds a call addressed to the bus daemon itself, as Hello is.
     */
    static MethodCall busCall(final String member, final String... arguments)
        {
        return MethodCall.create(BUS_NAME, BUS_PATH, BUS_INTERFACE, member, arguments);
        }

    /**
     * Assign the message the next serial, send it, and answer that serial.
     */
    long send(final MethodCall message, final long deadline) throws IOException
        {
        final long sentSerial = serial;
        serial = sentSerial + 1L;
        writeFully(ByteBuffer.wrap(message.encode(sentSerial)), deadline);
        return sentSerial;
        }

    /**
     * Read the next message the bus sent, blocking until its 16-byte header
     * and entire body have arrived; a bus that closed without finishing
     * the frame is an error.
     */
    DBusMessage readMessage(final long deadline) throws IOException
        {
        while (buffer.position() < 16)
            fill(deadline);
        // The first 16 bytes suffice to learn the whole message length; the buffer is grown to it
        // before the loop fills the rest.
        final int length = MessageParser.readMessageLength(buffer.array(), 0);
        ensureCapacity(length);
        while (buffer.position() < length)
            fill(deadline);
        return takeMessage(length);
        }

    /**
     * Read the next message, waiting until it has arrived; answer null when
     * a wait ends with nothing selected, as after wakeup, keeping what has
     * arrived so far in the buffer.
     */
    DBusMessage tryReadMessage() throws IOException
        {
        if (!ensureBytes(16))
            return null;
        final int length = MessageParser.readMessageLength(buffer.array(), 0);
        ensureCapacity(length);
        if (!ensureBytes(length))
            return null;
        return takeMessage(length);
        }

    /**
     * Makes a blocked selector.select() in ensureBytes return 0, so tryReadMessage answers null;
     * it is the one method meant for another thread.
     */
    void wakeup()
        {
        selector.wakeup();
        }

    @Override
    public void close()
        {
        // Closing the selector first drops the channel's registration before the channel itself
        // closes; failures are ignored.
        closeQuietly(selector);
        closeQuietly(channel);
        }

    /**
     * Polls finishConnect and waits on OP_CONNECT between tries until the connect completes or the
     * deadline passes.
     */
    private void finishConnect(final long deadline)
            throws IOException
        {
        while (!channel.finishConnect())
            waitForChannel(deadline);
        // Once connected, the key waits for data to read
        selectionKey.interestOps(SelectionKey.OP_READ);
        }

    /**
     * Sends AUTH EXTERNAL, answers an optional DATA challenge, and requires OK before sending
     * BEGIN; after BEGIN the stream carries binary messages.
     */
    private void authenticate(final long deadline) throws IOException
        {
        writeLine(AUTH_EXTERNAL_LINE, deadline);
        String answer = readLine(deadline);

        // The bus may ask for data first; an empty DATA line answers it
        if (answer.equals("DATA") || answer.startsWith("DATA "))
            {
            writeLine(DATA_LINE, deadline);
            answer = readLine(deadline);
            }

        if (!answer.equals("OK") && !answer.startsWith("OK "))
            throw authFailure(answer);
        writeLine(BEGIN_LINE, deadline);
        }

    /**
     * Turns an unexpected answer into an error message; for "REJECTED EXTERNAL DBUS_COOKIE_SHA1"
     * it reports the offered mechanisms "EXTERNAL DBUS_COOKIE_SHA1".
     */
    private static MessageFormatException authFailure(final String answer)
        {
        final String rejected = "REJECTED";
        if (!answer.startsWith(rejected))
            return new MessageFormatException(
                "the session bus answered the authentication with \""
                    + answer + "\"");
        final String offered = answer.substring(rejected.length()).trim();
        return new MessageFormatException(
            "the session bus refused EXTERNAL authentication by this user's credentials; "
                + "it offers \"" + offered + "\"");
        }

    private void hello(final long deadline) throws IOException
        {
        // The bus expects Hello as the first message after authentication, and the connection is
        // not returned to callers until it is answered.
        final long helloSerial = send(busCall("Hello"), deadline);

        // Messages that do not answer Hello are skipped until its reply arrives
        DBusMessage reply;
        do
            reply = readMessage(deadline);
        while (!reply.isReplyTo(helloSerial));

        // Type 3 is the D-Bus error reply, so the bus answered Hello with an error instead of a
        // method return.
        if (reply.getType() == 3)
            throw new MessageFormatException("the session bus refused Hello: "
                + reply.describe());
        }

    private void writeLine(final String line, final long deadline) throws IOException
        {
        writeFully(ByteBuffer.wrap(line.getBytes(StandardCharsets.US_ASCII)), deadline);
        }

    /**
     * Writes until every byte has gone out, waiting for writability whenever a write accepts
     * nothing, within the deadline.
     */
    private void writeFully(final ByteBuffer data, final long deadline)
            throws IOException
        {
        while (data.hasRemaining())
            {
            if (channel.write(data) > 0)
                continue;

            // A socket buffer is full, not an error: wait until it drains
            selectionKey.interestOps(SelectionKey.OP_WRITE);
            try
                {
                waitForChannel(deadline);
                }
            finally
                {
                // Restored even on timeout or interrupt, because every other wait on this key
                // expects readable data.
                selectionKey.interestOps(SelectionKey.OP_READ);
                }
            }
        }

    /**
     * Reads one CRLF-terminated ASCII line, keeping any bytes past the CRLF in the buffer for
     * later reads.
     */
    private String readLine(final long deadline) throws IOException
        {
        int end;
        while ((end = findLineEnd()) < 0)
            {
            if (buffer.position() >= MAX_LINE_LENGTH)
                throw new MessageFormatException(
                    "the session bus sent an authentication line "
                        + "longer than " + MAX_LINE_LENGTH + " bytes");
            fill(deadline);
            }

        final byte[] data = buffer.array();
        final String line = new String(data, 0, end, StandardCharsets.US_ASCII);
        // Drops the line text plus its two-byte CRLF, so for "OK 1234\r\n" seven bytes are
        // returned and nine consumed.
        consume(end + BUFFER_MARGIN);
        return line;
        }

    /**
     * Answers the index of the first CR that a LF follows among the received bytes, or -1 when no
     * complete line has arrived.
     */
    private int findLineEnd()
        {
        final byte[] data = buffer.array();
        final int position = buffer.position();
        for (int i = 0; i + 1 < position; ++i)
            if ((data[i] == '\r') && (data[i + 1] == '\n'))
                return i;
        return -1;
        }

    private void fill(final long deadline) throws IOException
        {
        for (;;)
            {
            // Checked before each read so that an already passed deadline raises
            // SocketTimeoutException even if data is waiting.
            remainingNanos(deadline);
            final int read = channel.read(buffer);
            if (read < 0)
                throw new EOFException("the session bus closed the connection");
            if (read > 0)
                return;

            // A non-blocking read may simply have nothing to offer yet
            waitForChannel(deadline);
            }
        }

    /**
     * Read until {@code needed} bytes sit in the buffer, answering false when
     * a wait for data ends with nothing selected, as after Selector.wakeup.
     */
    private boolean ensureBytes(final int needed) throws IOException
        {
        while (buffer.position() < needed)
            {
            final int read = channel.read(buffer);
            if (read < 0)
                throw new EOFException("the session bus closed the connection");
            if (read > 0)
                continue;

            // Untimed select: it returns when the channel becomes readable or on wakeup(); zero
            // selected keys means a wakeup, so the partial message stays buffered for the next
            // call.
            final int selected = selector.select();
            selector.selectedKeys().clear();
            if (selected == 0)
                return false;
            }
        return true;
        }

    /**
     * Waits on the selector for whatever the key is interested in, bounded by the time left,
     * failing if the thread is interrupted.
     */
    private void waitForChannel(final long deadline) throws IOException
        {
        final long remaining = remainingNanos(deadline);
        if (Thread.currentThread().isInterrupted())
            throw new InterruptedIOException("the wait for the session bus was interrupted");

        // Rounds up to whole milliseconds, so 1 ns left becomes 1 ms; rounding down would pass 0,
        // which Selector.select treats as no timeout at all.
        final long millis = (remaining + NANOS_PER_MILLI - 1L) / NANOS_PER_MILLI;
        selector.select(millis);
        selector.selectedKeys().clear();
        }

    /**
     * Answers the nanoseconds left before the deadline, or throws SocketTimeoutException when none
     * are left.
     */
    private static long remainingNanos(final long deadline)
            throws SocketTimeoutException
        {
        final long remaining = deadline - System.nanoTime();
        if (remaining <= 0L)
            throw new SocketTimeoutException("the session bus did not answer in time");
        return remaining;
        }

    /**
     * Replaces the buffer with one exactly large enough, copying the received bytes to the front
     * and keeping their position; it never shrinks.
     */
    private void ensureCapacity(final int capacity)
        {
        if (buffer.capacity() >= capacity)
            return;

        final ByteBuffer grown = ByteBuffer.allocate(capacity);
        buffer.flip();
        grown.put(buffer);
        buffer = grown;
        }

    private DBusMessage takeMessage(final int length) throws MessageFormatException
        {
        // Copies exactly one message out before consume() shifts the following bytes over it.
        final byte[] data = Arrays.copyOf(buffer.array(), length);
        consume(length);
        return MessageParser.parseMessage(data);
        }

    /**
     * Discards the first length bytes: with 100 bytes held, consume(40) moves the last 60 to index
     * 0 and leaves position at 60.
     */
    private void consume(final int length)
        {
        buffer.flip();
        buffer.position(length);
        buffer.compact();
        }

    /**
     * The selector may be null when Selector.open itself failed; close failures are attached to
     * the original cause, not thrown.
     */
    private static void closeAll(final Exception cause,
                                 final Selector selector, final SocketChannel channel)
        {
        if (selector != null)
            closeSuppressed(cause, selector);
        closeSuppressed(cause, channel);
        }

    private static void closeSuppressed(final Exception cause, final Closeable closeable)
        {
        try { closeable.close(); }
        catch (final IOException suppressed)
            { cause.addSuppressed(suppressed); }
        }

    /**
     * Used by close(), which declares no exception, so close failures are dropped.
     */
    private static void closeQuietly(final Closeable closeable)
        {
        try { closeable.close(); }
        catch (final IOException ignored) { }
        }
    }
