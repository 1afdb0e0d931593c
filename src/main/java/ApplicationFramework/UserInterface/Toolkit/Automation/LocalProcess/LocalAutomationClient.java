/*
 * Opens a loopback TCP session to a local automation server, authenticates with the invitation's
 * access token, and reads the session limits the server returns. After that, each public operation
 * builds a request through createRequest, sends it through exchange, and checks the reply kind in
 * readResponse before the codec decodes the body. One frame goes out and one frame comes back per
 * call. The public operations are synchronized, so only one exchange uses the shared streams at a
 * time. A transport failure, a remote error, a malformed reply or an unexpected reply calls abort,
 * which marks the client closed, so later requests fail in ensureOpen.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.CloseRequest;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Engine;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.NamedSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.QueryResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Response;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticFactory;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRequestHandler;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableSelectionRequest;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.WaitRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

/**
 * Client side of a same-machine automation session.
 */
public final class LocalAutomationClient implements Engine, SemanticRequestHandler, AutoCloseable {
    /**
     * The single-argument connect uses this for both the TCP connect and the handshake reads.
     */
    private static final Duration defaultTimeout = Duration.ofSeconds(5L);

    private final Socket socket;
    private final DataInputStream input;
    private final DataOutputStream output;
    private final SessionParameters parameters;
    /**
     * Set by close and abort and checked by ensureOpen, so a client that has been aborted or
     * closed refuses new requests instead of writing to a dead socket.
     */
    private boolean closed;

    /**
     * Only connect calls this, and only after the handshake has succeeded, so every instance
     * starts with an authenticated socket.
     */
    private LocalAutomationClient(
        Socket socket,
        DataInputStream input,
        DataOutputStream output,
        SessionParameters parameters) {
        this.socket = socket;
        this.input = input;
        this.output = output;
        this.parameters = parameters;
    }

    /**
     * Connects with the default bounded timeout.
     *
     * @param invitation session invitation
     */
    public static LocalAutomationClient connect(LocalAutomationInvitation invitation) {
        return connect(invitation, defaultTimeout);
    }

    /**
     * Connects and authenticates with the supplied bounded timeout.
     *
     * @param invitation session invitation
     * @param timeout positive connection and read timeout
     */
    public static LocalAutomationClient connect(LocalAutomationInvitation invitation, Duration timeout) {
        LocalAutomationInvitation checkedInvitation
            = Objects.requireNonNull(invitation, "invitation");
        // toTimeoutMillis rejects zero and negative durations and clamps large ones, so the
        // default of 5 seconds becomes 5000 ms.
        int timeoutMillis
            = WireFrame.toTimeoutMillis(Objects.requireNonNull(timeout, "timeout"));

        Socket connecting = new Socket();
        try {
            // The client always connects to the loopback address; the invitation supplies only the
            // port.
            connecting.connect(
                new InetSocketAddress(
                    InetAddress.getLoopbackAddress(),
                    checkedInvitation.getPort()),
                timeoutMillis);
            connecting.setTcpNoDelay(true);
            // Until the session parameters arrive, the handshake result and the parameter reads
            // are bounded by the caller's timeout.
            connecting.setSoTimeout(timeoutMillis);

            DataInputStream connectingInput
                = new DataInputStream(
                    new BufferedInputStream(connecting.getInputStream()));
            DataOutputStream connectingOutput
                = new DataOutputStream(new BufferedOutputStream(connecting.getOutputStream()));
            // The handshake is flushed before the blocking readInt; otherwise both sides could
            // wait on each other until the timeout.
            writeHandshake(connectingOutput, checkedInvitation.getAccessToken());
            int handshakeResult = connectingInput.readInt();
            // The server answers 1 when the access token was accepted.
            if (handshakeResult != 1) {
                throw new LocalAutomationTransportException(
                    "local automation authentication failed");
            }
            SessionParameters connectedParameters = readParameters(connectingInput);
            // From here on, socket reads may block for the server's wait limit plus a one-second
            // margin, so a server-side wait can use its full budget before the socket read times
            // out.
            connecting.setSoTimeout(
                toSocketTimeoutMillis(connectedParameters.getWaitLimit()));
            return new LocalAutomationClient(
                connecting,
                connectingInput,
                connectingOutput,
                connectedParameters);
        } catch (IOException | RuntimeException failure) {
            // Every failure path closes the socket, and a failure to close is attached as
            // suppressed. Transport exceptions pass through unchanged and anything else is
            // wrapped.
            closeAfterFailure(connecting, failure);
            if (failure instanceof LocalAutomationTransportException transportFailure) {
                throw transportFailure;
            }
            throw new LocalAutomationTransportException(
                "could not connect to local automation session",
                failure);
        }
    }

    /**
     * Returns the parameters received during the handshake.
     */
    public SessionParameters getParameters() {
        return parameters;
    }

    @Override
    public synchronized Dispatcher getDispatcher() {
        // Request kind 1 has no body. The reply is decoded as a snapshot limited to the session's
        // snapshot size.
        ResponseReader reader = readResponse(exchange(createRequest(1)));
        try {
            Dispatcher dispatcher
                = LocalSemanticCodec.readSnapshot(reader, parameters.getSnapshotLimit());
            reader.close();
            return dispatcher;
        } catch (WireFrameException | IllegalArgumentException failure) {
            throw malformedResponse(failure);
        }
    }

    @Override
    public synchronized UiFuture<Response> subscribe(CloseRequest request) {
        CloseRequest checkedRequest = Objects.requireNonNull(request, "request");
        // Request kind 3 carries the encoded close request as its body.
        RequestWriter writer = createRequest(3);
        LocalSemanticCodec.writeCommandRecord(writer, checkedRequest);
        ResponseReader reader = readResponse(exchange(writer));
        try {
            Response response = LocalSemanticCodec.readTimedLabel(reader);
            reader.close();
            // SemanticFactory.single is given the context, revision and result from the decoded
            // response.
            return SemanticFactory.single(
                response.context(),
                response.revision(),
                response.result());
        } catch (WireFrameException | IllegalArgumentException failure) {
            throw malformedResponse(failure);
        }
    }

    @Override
    public synchronized NamedSnapshot await(WaitRequest waitRequest, Duration timeout)
        throws InterruptedException,
            TimeoutException {
        // The interrupt is checked, and Thread.interrupted clears it, only before any I/O; the
        // blocking exchange below does not respond to interrupts.
        if (Thread.interrupted()) {
            throw new InterruptedException("local automation wait was interrupted");
        }
        WaitRequest checkedRequest = Objects.requireNonNull(waitRequest, "cursor");
        Duration checkedTimeout = Objects.requireNonNull(timeout, "timeout");
        // A zero timeout is accepted. Because the timeout cannot exceed the wait limit, which was
        // read from a nanosecond long, toNanos below cannot overflow.
        validateTimeout(checkedTimeout);

        RequestWriter writer = createRequest(2);
        LocalSemanticCodec.writeTimedRange(writer, checkedRequest);
        writer.writeTimeoutNanos(checkedTimeout.toNanos());

        // The envelope is inspected before readResponse because readResponse treats kind 3 as
        // unexpected and aborts. Here, kind 3 is an ordinary result.
        ResponseEnvelope envelope = exchange(writer);
        // Response kind 3 reports that the wait timed out on the server.
        if (envelope.getKind() == 3) {
            // After a timeout reply the session stays open. Only a failure while closing the
            // reader aborts it.
            ResponseReader timeoutReader = envelope.getReader();
            try {
                timeoutReader.close();
            } catch (WireFrameException failure) {
                throw malformedResponse(failure);
            }
            throw new TimeoutException("local semantic wait timed out");
        }

        ResponseReader reader = readResponse(envelope);
        try {
            NamedSnapshot snapshot
                = LocalSemanticCodec.readNamedSnapshot(reader, parameters.getSnapshotLimit());
            reader.close();
            return snapshot;
        } catch (WireFrameException | IllegalArgumentException failure) {
            throw malformedResponse(failure);
        }
    }

    /**
     * Waits until the current window has no recorded background work.
     *
     * @param timeout non-negative wait budget
     * @throws InterruptedException when the caller's thread is interrupted
     * @throws TimeoutException when background work remains
     */
    public synchronized void waitUntilIdle(Duration timeout)
        throws InterruptedException,
            TimeoutException {
        if (Thread.interrupted()) {
            throw new InterruptedException("local automation wait was interrupted");
        }
        Duration checkedTimeout = Objects.requireNonNull(timeout, "timeout");
        validateTimeout(checkedTimeout);

        // Request kind 6 sends the wait budget through writeDuration rather than as raw
        // nanoseconds as in await.
        RequestWriter writer = createRequest(6);
        LocalSemanticCodec.writeDuration(writer, checkedTimeout);
        ResponseEnvelope envelope = exchange(writer);
        // Kind 3 is handled as in await and leaves the session usable.
        if (envelope.getKind() == 3) {
            ResponseReader timeoutReader = envelope.getReader();
            try {
                timeoutReader.close();
            } catch (WireFrameException failure) {
                throw malformedResponse(failure);
            }
            throw new TimeoutException("the window still had background work");
        }
        ResponseReader reader = readResponse(envelope);
        try {
            // A successful idle reply has no body; closing the reader is the only check on it.
            reader.close();
        } catch (WireFrameException failure) {
            throw malformedResponse(failure);
        }
    }

    @Override
    public synchronized UiFuture<QueryResult> handle(TableSelectionRequest request) {
        TableSelectionRequest checkedRequest = Objects.requireNonNull(request, "request");
        // Request kind 4 carries the table layout.
        RequestWriter writer = createRequest(4);
        LocalSemanticCodec.writeTableLayout(writer, checkedRequest);
        ResponseReader reader = readResponse(exchange(writer));
        try {
            QueryResult result = LocalSemanticCodec.readTableView(reader);
            reader.close();
            // The server has already answered, so the returned future is complete when the caller
            // receives it.
            return UiFuture.completed(result);
        } catch (WireFrameException | IllegalArgumentException failure) {
            throw malformedResponse(failure);
        }
    }

    @Override
    public synchronized void close() {
        // Repeated calls do nothing. After an abort, no goodbye is attempted.
        if (closed) {
            return;
        }
        try {
            // Request kind 5 is the goodbye. A failure here, including a remote error, is
            // swallowed so that the socket is still closed.
            ResponseReader reader = readResponse(
                exchange(createRequest(5)));
            reader.close();
        } catch (RuntimeException ignored) {
            // A failed goodbye exchange still closes the socket below.
        } finally {
            // The client is marked closed even when the goodbye fails.
            closed = true;
            try {
                socket.close();
            } catch (IOException ignored) {
                // Best-effort shutdown of the session.
            }
        }
    }

    /**
     * ensureOpen runs first, so a closed client throws before any buffer is allocated. Every
     * request is limited to the frame limit and starts with its kind.
     */
    private RequestWriter createRequest(int kind) {
        ensureOpen();
        RequestWriter writer = new RequestWriter(parameters.getFrameLimit());
        writer.writeKind(kind);
        return writer;
    }

    private ResponseEnvelope exchange(RequestWriter writer) {
        // The request frame is written and flushed, then the call blocks for exactly one reply
        // frame. The reply is limited by the frame limit and by the socket timeout set in connect.
        byte[] request = writer.toBytes();
        try {
            WireFrame.writeFrame(output, request);
            byte[] frame
                = WireFrame.readFrame(input, parameters.getFrameLimit());
            // A null frame means the server ended the stream cleanly between frames. The session
            // cannot continue, so it is aborted.
            if (frame == null) {
                abort();
                throw new LocalAutomationTransportException(
                    "local automation session closed");
            }
            ResponseReader reader = new ResponseReader(frame);
            // The reply kind is read first, and the reader is then positioned at the body.
            return new ResponseEnvelope(reader.readKind(), reader);
        } catch (IOException | WireFrameException failure) {
            // A socket timeout is an IOException, so a read that runs past the wait limit plus its
            // margin also aborts the session.
            abort();
            throw new LocalAutomationTransportException(
                "local automation exchange failed",
                failure);
        }
    }

    // Response kinds: 1 success, 2 remote error, 3 timeout.
    private ResponseReader readResponse(ResponseEnvelope envelope) {
        int kind = envelope.getKind();
        ResponseReader reader = envelope.getReader();
        if (kind == 1) {
            return reader;
        }
        if (kind == 2) {
            try {
                // The decoded remote error is thrown to the caller, and the session is aborted
                // first. A remote error therefore ends the client.
                LocalAutomationTransportException failure
                    = LocalSemanticCodec.readRemoteError(reader);
                reader.close();
                abort();
                throw failure;
            } catch (WireFrameException | IllegalArgumentException failure) {
                throw malformedResponse(failure);
            }
        }
        if (kind == 3) {
            // Only await and waitUntilIdle expect kind 3, and they check for it before calling
            // this method.
            abort();
            throw new LocalAutomationTransportException(
                "unexpected local automation timeout");
        }
        abort();
        throw new LocalAutomationTransportException(
            "unknown local automation response kind: " + kind);
    }

    /**
     * Shared by every failure path. It marks the client closed before closing the socket so that
     * the state is set even if close throws.
     */
    private void abort() {
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
            // The session is being abandoned anyway.
        }
    }

    /**
     * Aborts and returns the exception rather than throwing it, so callers can write "throw
     * malformedResponse(...)".
     */
    private LocalAutomationTransportException malformedResponse(RuntimeException failure) {
        abort();
        return new LocalAutomationTransportException(
            "local automation response is malformed",
            failure);
    }

    /**
     * Only negative values and values above the server's wait limit are rejected. For example,
     * with a 30-second limit, 31 seconds fails and 0 passes.
     */
    private void validateTimeout(Duration timeout) {
        if (timeout.isNegative()) {
            throw new IllegalArgumentException("timeout must not be negative");
        }
        if (timeout.compareTo(parameters.getWaitLimit()) > 0) {
            throw new IllegalArgumentException(
                "timeout exceeds the session wait limit");
        }
    }

    private void ensureOpen() {
        if (closed) {
            throw new LocalAutomationTransportException(
                "local automation client is closed");
        }
    }

    // Handshake: magic number, protocol version, then the length-prefixed token.
    @SneakyThrows
    private static void writeHandshake(
        DataOutputStream output,
        AccessToken accessToken) {
        output.writeInt(1096111179);
        output.writeInt(45);
        // The token bytes are overwritten with zeros in the finally block, whether or not the
        // write succeeds.
        byte[] token = accessToken.toBytes();
        try {
            // The token is length-prefixed because the server cannot otherwise know where it ends.
            output.writeInt(token.length);
            output.write(token);
            output.flush();
        } finally {
            Arrays.fill(token, (byte)0);
        }
    }

    @SneakyThrows
    private static SessionParameters readParameters(DataInputStream input) {
        // The six values are read in a fixed big-endian order that must match what the server
        // writes. The wait limit arrives as nanoseconds.
        long maximumRequestBytes = input.readLong();
        long maximumResponseBytes = input.readLong();
        long maximumSnapshotBytes = input.readLong();
        int maximumPathElements = input.readInt();
        int maximumRows = input.readInt();
        Duration waitLimit = Duration.ofNanos(input.readLong());
        return new SessionParameters(
            maximumRequestBytes,
            maximumResponseBytes,
            maximumSnapshotBytes,
            maximumPathElements,
            maximumRows,
            waitLimit);
    }

    private static int toSocketTimeoutMillis(Duration timeout) {
        long millis = timeout.toMillis();
        // This adds a one-second margin. A 30-second limit becomes 31000 ms, and anything within
        // 1000 ms of the int maximum is clamped to Integer.MAX_VALUE instead of overflowing.
        if (millis > Integer.MAX_VALUE - 1000L) {
            return Integer.MAX_VALUE;
        }
        return Math.toIntExact(millis + 1000L);
    }

    /**
     * Used only while connecting, when no client exists yet to abort.
     */
    private static void closeAfterFailure(Socket socket, Throwable failure) {
        try {
            socket.close();
        } catch (IOException closeFailure) {
            failure.addSuppressed(closeFailure);
        }
    }
}
