/*
 * Serves a semantic endpoint, and optionally table content and idle waiting, over a loopback TCP
 * socket to one client that presents the access token generated at startup. A daemon acceptor
 * thread handles connections one at a time; each must pass a fixed handshake, and the first
 * authenticated client claims the server, which then closes its listening socket. Framed requests
 * are then dispatched by an operation byte until finish, an error, a budget limit or close ends
 * the session. The request, table and audit counters are touched only on the acceptor thread.
 * close() may run on any thread; it closes both sockets and joins the acceptor.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Core.Automation.GrantedSemanticEndpoint;
import ApplicationFramework.UserInterface.Toolkit.Core.Automation.GrantedTableContentEndpoint;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.CloseRequest;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.NamedSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.QueryResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Response;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableSelectionRequest;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.WaitRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/** Publishes one local Semantics endpoint to one authenticated claimant. */
public final class LocalAutomationServer implements AutoCloseable {

    /**
     * Length of the pending-connection queue passed to bind.
     */
    private static final int BACKLOG = 4;
    /**
     * Upper bound on how long close() waits for the acceptor thread before reporting that it did
     * not stop.
     */
    private static final Duration CLOSE_TIMEOUT = Duration.ofSeconds(30);

    private final GrantedSemanticEndpoint semanticEndpoint;
    private final GrantedTableContentEndpoint tableContentEndpoint;
    private final IdleWaiter backgroundWork;
    private final SessionParameters limits;
    private final AuditSink auditSink;
    private final AccessToken accessToken;
    private final ServerSocket serverSocket;
    private final LocalAutomationInvitation invitation;
    /**
     * Set once by close(); stops the accept loop and the request loop and makes registerConnection
     * refuse new sockets.
     */
    private final AtomicBoolean closed = new AtomicBoolean();
    /**
     * Set once, either by the first authenticated client or by tryClaimAndClose; after that no
     * further session can be opened.
     */
    private final AtomicBoolean claimed = new AtomicBoolean();
    /**
     * Guards activeConnection so a socket registered while close() runs is either seen and closed
     * by close() or refused by registerConnection.
     */
    private final Object lock = new Object();
    private final Thread acceptor;

    /**
     * The one connection currently being handled, or null; close() closes it to unblock a read in
     * progress.
     */
    private volatile Socket activeConnection;
    /**
     * Per-session counters reported in every audit event; mutated only on the acceptor thread, so
     * they need no locking.
     */
    private long auditSequence;
    private long requestCount;
    private long tableWeightUsed;
    private long tableBytesUsed;

    private LocalAutomationServer(
            GrantedSemanticEndpoint coreEndpoint,
            GrantedTableContentEndpoint tableEndpoint,
            IdleWaiter idleWork,
            SessionParameters sessionLimits,
            AuditSink audit,
            AccessToken token,
            ServerSocket socket) {
        semanticEndpoint = coreEndpoint;
        tableContentEndpoint = tableEndpoint;
        backgroundWork = idleWork;
        limits = sessionLimits;
        auditSink = audit;
        accessToken = token;
        serverSocket = socket;
        // The socket was bound to port 0, so this is the port the system assigned, which the
        // invitation carries to the client together with the token.
        int port = socket.getLocalPort();
        invitation = new LocalAutomationInvitation(port, token);
        // Created unstarted so the thread cannot run acceptLoop before every final field is
        // assigned; daemon so it never keeps the JVM alive.
        acceptor = Thread.ofPlatform()
                .daemon()
                .name("toolkit-local-automation-acceptor")
                .unstarted(this::acceptLoop);
    }

    public static LocalAutomationServer start(GrantedSemanticEndpoint endpoint) {
        return startWithLimits(endpoint, SessionParameters.defaults(), AuditSink.none());
    }

    public static LocalAutomationServer startWithLimits(
            GrantedSemanticEndpoint endpoint,
            SessionParameters limits,
            AuditSink audit) {
        // A null table endpoint or idle waiter makes the matching operations answer
        // CAPABILITY_ABSENT instead of failing.
        return create(endpoint, null, null, limits, audit);
    }

    public static LocalAutomationServer startWithTable(
            GrantedSemanticEndpoint coreEndpoint,
            GrantedTableContentEndpoint tableEndpoint) {
        return startWithTableLimits(
                coreEndpoint, tableEndpoint, SessionParameters.defaults(), AuditSink.none());
    }

    public static LocalAutomationServer startWithTableLimits(
            GrantedSemanticEndpoint coreEndpoint,
            GrantedTableContentEndpoint tableEndpoint,
            SessionParameters limits,
            AuditSink audit) {
        return create(
                coreEndpoint,
                Objects.requireNonNull(tableEndpoint, "tableContentEndpoint"),
                null,
                limits,
                audit);
    }

    public static LocalAutomationServer startWithTableAndWork(
            GrantedSemanticEndpoint coreEndpoint,
            GrantedTableContentEndpoint tableEndpoint,
            IdleWaiter idleWork,
            SessionParameters limits,
            AuditSink audit) {
        return create(
                coreEndpoint,
                Objects.requireNonNull(tableEndpoint, "tableContentEndpoint"),
                Objects.requireNonNull(idleWork, "backgroundWork"),
                limits,
                audit);
    }

    public LocalAutomationInvitation getInvitation() {
        return invitation;
    }

    public SessionParameters getLimits() {
        return limits;
    }

    public boolean isClaimed() {
        return claimed.get();
    }

    /**
     * Wins the claim only if no client has taken it yet, then shuts the server so no session can
     * follow; returns false and leaves the server running if a client already claimed it.
     */
    public boolean tryClaimAndClose() {
        if (!claimed.compareAndSet(false, true)) {
            return false;
        }
        close();
        return true;
    }

    @Override
    public void close() {
        // Idempotent: only the first call does any work.
        if (!closed.compareAndSet(false, true)) {
            return;
        }
        // Closing the listening socket makes a blocked accept() throw, and closing the active
        // connection makes a blocked read throw, so the acceptor leaves its loops.
        closeQuietly(serverSocket);
        Socket socket = currentConnection();
        if (socket != null) {
            closeQuietly(socket);
        }
        // Joining the current thread would only wait out the full timeout and then throw, so a
        // call from the acceptor itself returns here.
        if (Thread.currentThread() == acceptor) {
            return;
        }
        acceptor.interrupt();
        try {
            acceptor.join(CLOSE_TIMEOUT);
        } catch (InterruptedException exception) {
            // Restores the interrupt flag before converting the interruption into a transport
            // exception.
            Thread.currentThread().interrupt();
            throw new LocalAutomationTransportException(
                    "interrupted while closing local automation server",
                    exception);
        }
        if (acceptor.isAlive()) {
            throw new LocalAutomationTransportException(
                    "local automation acceptor did not stop");
        }
    }

    private static LocalAutomationServer create(
            GrantedSemanticEndpoint endpoint,
            GrantedTableContentEndpoint tableEndpoint,
            IdleWaiter idleWork,
            SessionParameters rawLimits,
            AuditSink rawAudit) {
        GrantedSemanticEndpoint coreEndpoint =
                Objects.requireNonNull(endpoint, "semanticEndpoint");
        SessionParameters limits = Objects.requireNonNull(rawLimits, "limits");
        AuditSink audit = Objects.requireNonNull(rawAudit, "auditSink");
        // A fresh token per server, so an invitation only works for the server that issued it.
        AccessToken token = AccessToken.create();
        ServerSocket socket = null;
        try {
            socket = new ServerSocket();
            socket.setReuseAddress(false);
            InetAddress loopback = InetAddress.getLoopbackAddress();
            // Binding to loopback with port 0 accepts only local connections on a system-chosen
            // port.
            socket.bind(new InetSocketAddress(loopback, 0), BACKLOG);
            LocalAutomationServer server = new LocalAutomationServer(
                    coreEndpoint,
                    tableEndpoint,
                    idleWork,
                    limits,
                    audit,
                    token,
                    socket);
            // Started only after construction completes, so acceptLoop sees a fully built server.
            server.startAcceptor();
            return server;
        } catch (IOException | RuntimeException exception) {
            // Closes a socket that was opened but not handed to a running server; it is still null
            // if the ServerSocket constructor itself threw.
            closeQuietly(socket);
            throw new LocalAutomationTransportException(
                    "could not start local automation server",
                    exception);
        }
    }

    private void startAcceptor() {
        acceptor.start();
    }

    private void acceptLoop() {
        try {
            while (!closed.get() && !claimed.get()) {
                // Each connection is served inline, so a second client waits in the backlog until
                // the current one is done; a rejected handshake returns here for the next accept.
                handleConnection(serverSocket.accept());
            }
        } catch (IOException exception) {
            // accept() throwing after close() or a claim is expected shutdown and is not audited.
            if (!closed.get() && !claimed.get()) {
                audit(AuditType.PROTOCOL_REJECTED);
            }
        } finally {
            // The listening socket is closed on every exit path, including after a claim.
            closeQuietly(serverSocket);
        }
    }

    private void handleConnection(Socket connection) {
        // Registration comes before any I/O so that a concurrent close() can reach this socket.
        if (!registerConnection(connection)) {
            closeQuietly(connection);
            return;
        }
        boolean claimedSession = false;
        try (connection) {
            connection.setTcpNoDelay(true);
            // Reads block for at most the operation timeout plus one second; for example, 30 s
            // becomes 31000 ms.
            connection.setSoTimeout(toSocketTimeout(limits.operationTimeout()));
            DataInputStream input =
                    new DataInputStream(new BufferedInputStream(connection.getInputStream()));
            DataOutputStream output =
                    new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
            // authenticate has already sent status 2 and audited the rejection.
            if (!authenticate(input, output)) {
                return;
            }
            // Status 1 accepts the claim, 2 rejects it.
            if (!claimed.compareAndSet(false, true)) {
                output.writeInt(2);
                output.flush();
                audit(AuditType.AUTHENTICATION_REJECTED);
                return;
            }
            claimedSession = true;
            output.writeInt(1);
            // The limits follow status 1 directly, so the client learns its budgets before sending
            // any request.
            writeLimits(output);
            output.flush();
            audit(AuditType.AUTHENTICATION_ACCEPTED);
            audit(AuditType.SESSION_OPENED);
            // Once a session is claimed, no further connection will be accepted.
            closeQuietly(serverSocket);
            serveRequests(input, output);
        } catch (IOException | RuntimeException exception) {
            // Any I/O or runtime failure ends the session; failures caused by close() are not
            // audited.
            if (!closed.get()) {
                audit(AuditType.PROTOCOL_REJECTED);
            }
        } finally {
            // SESSION_CLOSED is recorded only for a session that recorded SESSION_OPENED.
            if (claimedSession) {
                audit(AuditType.SESSION_CLOSED);
            }
            // The guarded clear leaves activeConnection alone if it no longer refers to this
            // socket.
            clearConnection(connection);
        }
    }

    private boolean registerConnection(Socket connection) {
        synchronized (lock) {
            if (closed.get()) {
                return false;
            }
            activeConnection = connection;
            return true;
        }
    }

    private Socket currentConnection() {
        synchronized (lock) {
            return activeConnection;
        }
    }

    private void clearConnection(Socket connection) {
        synchronized (lock) {
            // Reference comparison, so only the socket registered by this handler is cleared.
            if (activeConnection == connection) {
                activeConnection = null;
            }
        }
    }

    private boolean authenticate(DataInputStream input, DataOutputStream output)
            throws IOException {
        // Handshake: magic, protocol version, token length, then the token bytes.
        int magic = input.readInt();
        int version = input.readInt();
        int length = input.readInt();
        // The header is validated before any token bytes are read, and the fixed length bounds the
        // buffer allocated below.
        boolean valid = magic == 1096111179
                && version == 45
                && length == 32;
        if (!valid) {
            output.writeInt(2);
            output.flush();
            audit(AuditType.AUTHENTICATION_REJECTED);
            return false;
        }

        byte[] presented = new byte[length];
        try {
            input.readFully(presented);
            if (!accessToken.matches(presented)) {
                output.writeInt(2);
                output.flush();
                audit(AuditType.AUTHENTICATION_REJECTED);
                return false;
            }
            return true;
        } finally {
            // The presented bytes are zeroed whether the match succeeds, fails or throws.
            Arrays.fill(presented, (byte) 0);
        }
    }

    private void serveRequests(DataInputStream input, DataOutputStream output)
            throws IOException {
        // Each frame is one request; readFrame caps its size at maxFrameBytes, and a null frame
        // ends the session without a response.
        while (!closed.get()) {
            byte[] payload = WireFrame.readFrame(input, limits.maxFrameBytes());
            if (payload == null) {
                return;
            }
            // The counter is incremented before the check. With maxRequests 100, the 101st frame
            // is answered with REQUEST_LIMIT and the session ends.
            requestCount++;
            long requestLimit = limits.maxRequests();
            if (requestCount > requestLimit) {
                sendError(output, "REQUEST_LIMIT", "session request budget exhausted");
                audit(AuditType.LIMIT_REJECTED);
                return;
            }

            ResponseReader reader = new ResponseReader(payload);
            // The first payload byte selects the operation; each handler parses the rest of the
            // payload from the same reader.
            int operation = reader.readByte();
            // Recorded before dispatch, so even unknown operations count as accepted.
            audit(AuditType.REQUEST_ACCEPTED);
            if (!dispatch(operation, reader, output)) {
                return;
            }
        }
    }

    private boolean dispatch(
            int operation,
            ResponseReader reader,
            DataOutputStream output)
            throws IOException {
        // Operations 1 to 6 are snapshot, wait, perform, table content, finish and idle. A true
        // result keeps the session open, and false ends it after the response has been sent.
        try {
            if (operation == 1) {
                return handleSnapshot(reader, output);
            }
            if (operation == 2) {
                return handleWait(reader, output);
            }
            if (operation == 3) {
                return handlePerform(reader, output);
            }
            if (operation == 4) {
                return handleTableContent(reader, output);
            }
            if (operation == 5) {
                return handleFinish(reader, output);
            }
            if (operation == 6) {
                return handleIdle(reader, output);
            }
            throw new WireFrameException("unknown request operation");
        } catch (WireFrameException | IllegalArgumentException exception) {
            sendError(output, "MALFORMED_REQUEST", "local automation request is malformed");
            audit(AuditType.PROTOCOL_REJECTED);
            return false;
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            sendError(output, "INTERRUPTED", "local automation operation was interrupted");
            return false;
        } catch (ExecutionException exception) {
            sendError(output, "ENDPOINT_FAILURE", "semantic endpoint operation failed");
            return false;
        } catch (TimeoutException exception) {
            sendError(output, "ENDPOINT_TIMEOUT", "semantic endpoint operation timed out");
            return false;
        } catch (RuntimeException exception) {
            sendError(output, "ENDPOINT_FAILURE", "semantic endpoint rejected the operation");
            return false;
        }
    }

    private boolean handleSnapshot(ResponseReader reader, DataOutputStream output)
            throws IOException {
        // The snapshot operation takes no arguments, so any trailing byte makes the request
        // malformed.
        reader.requireEnd();
        Dispatcher snapshot = semanticEndpoint.snapshot();
        RequestWriter response = okResponse();
        LocalSemanticCodec.writeSnapshot(response, snapshot, limits.maxSnapshotNodes());
        send(output, response);
        audit(AuditType.REQUEST_COMPLETED);
        return true;
    }

    private boolean handleWait(ResponseReader reader, DataOutputStream output)
            throws IOException, InterruptedException {
        WaitRequest request = LocalSemanticCodec.readWaitRequest(reader);
        long timeoutNanos = reader.readLong();
        reader.requireEnd();
        // Negative timeouts and timeouts longer than operationTimeout are both malformed. For
        // example, with a 30 s limit a value of 31_000_000_000 ns is rejected.
        if (timeoutNanos < 0) {
            throw new WireFrameException("wait timeout must not be negative");
        }
        Duration timeout = Duration.ofNanos(timeoutNanos);
        if (timeout.compareTo(limits.operationTimeout()) > 0) {
            throw new WireFrameException("wait timeout exceeds the session limit");
        }

        try {
            NamedSnapshot snapshot = semanticEndpoint.awaitSnapshot(request, timeout);
            RequestWriter response = okResponse();
            LocalSemanticCodec.writeWaitResult(response, snapshot, limits.maxSnapshotNodes());
            send(output, response);
            audit(AuditType.REQUEST_COMPLETED);
        } catch (TimeoutException exception) {
            sendNoResult(output);
            audit(AuditType.REQUEST_COMPLETED);
        }
        return true;
    }

    private boolean handlePerform(ResponseReader reader, DataOutputStream output)
            throws IOException, InterruptedException, ExecutionException, TimeoutException {
        CloseRequest request = LocalSemanticCodec.readCloseRequest(reader);
        reader.requireEnd();
        // Unlike wait, a timeout here propagates to dispatch, which answers ENDPOINT_TIMEOUT and
        // ends the session.
        Response response = semanticEndpoint.submit(request).await(limits.operationTimeout());
        RequestWriter message = okResponse();
        LocalSemanticCodec.writeResponse(message, response);
        send(output, message);
        // A denied outcome is still sent with status 1; only the audit type differs.
        if (response.outcome().status().isDenied()) {
            audit(AuditType.REQUEST_DENIED);
        } else {
            audit(AuditType.REQUEST_COMPLETED);
        }
        return true;
    }

    private boolean handleTableContent(ResponseReader reader, DataOutputStream output)
            throws IOException, InterruptedException, ExecutionException, TimeoutException {
        TableSelectionRequest request = LocalSemanticCodec.readTableSelectionRequest(reader);
        // The request is fully parsed before the capability check, so malformed input is reported
        // as malformed even when no table endpoint exists.
        reader.requireEnd();
        if (tableContentEndpoint == null) {
            sendError(output, "CAPABILITY_ABSENT", "table content was not published");
            audit(AuditType.REQUEST_DENIED);
            return false;
        }
        // The budget is reserved before the query is submitted and stays consumed if the query
        // fails or is denied.
        if (!tryReserveTable(request.budgetWeight(), request.budgetBytes())) {
            sendError(output, "TABLE_LIMIT", "session table-content budget exhausted");
            audit(AuditType.LIMIT_REJECTED);
            return false;
        }

        QueryResult view = tableContentEndpoint.submit(request).await(limits.operationTimeout());
        RequestWriter response = okResponse();
        LocalSemanticCodec.writeQueryResult(response, view);
        send(output, response);
        if (view.outcome().status().isDenied()) {
            audit(AuditType.REQUEST_DENIED);
        } else {
            audit(AuditType.REQUEST_COMPLETED);
        }
        return true;
    }

    private boolean handleIdle(ResponseReader reader, DataOutputStream output)
            throws IOException, InterruptedException {
        Duration timeout = LocalSemanticCodec.readDuration(reader);
        // The timeout is checked before capability, so an oversized value is reported as malformed
        // even without background work.
        if (timeout.compareTo(limits.operationTimeout()) > 0) {
            throw new WireFrameException("idle timeout exceeds the session limit");
        }
        if (backgroundWork == null) {
            sendError(output, "CAPABILITY_ABSENT", "background work was not published");
            audit(AuditType.REQUEST_DENIED);
            return false;
        }
        // Idle reached within the timeout gives status 1 with no body, and not reached gives
        // status 3; both keep the session open.
        if (backgroundWork.waitUntilIdle(timeout)) {
            send(output, okResponse());
        } else {
            sendNoResult(output);
        }
        audit(AuditType.REQUEST_COMPLETED);
        return true;
    }

    private boolean handleFinish(ResponseReader reader, DataOutputStream output)
            throws IOException {
        reader.requireEnd();
        send(output, okResponse());
        audit(AuditType.REQUEST_COMPLETED);
        // Returning false after the acknowledgement closes the connection. The server stays
        // claimed, so no new session can start.
        return false;
    }

    /**
     * Both counters are updated together or not at all. For example, with 900 weight used, a
     * budget of 200 and a maximum of 1000, the total 1100 is refused and the counters are left
     * unchanged.
     */
    private boolean tryReserveTable(int budgetWeight, int budgetBytes) {
        long newWeight;
        long newBytes;
        try {
            newWeight = Math.addExact(tableWeightUsed, budgetWeight);
            newBytes = Math.addExact(tableBytesUsed, budgetBytes);
        } catch (ArithmeticException exception) {
            // A sum that overflows a long counts as an exhausted budget.
            return false;
        }
        if (newWeight > limits.maxTableWeight() || newBytes > limits.maxTableBytes()) {
            return false;
        }
        tableWeightUsed = newWeight;
        tableBytesUsed = newBytes;
        return true;
    }

    // Response status 1: success.
    private RequestWriter okResponse() {
        // Each response is capped at maxFrameBytes; the first byte is the status.
        RequestWriter response = new RequestWriter(limits.maxFrameBytes());
        response.writeByte(1);
        return response;
    }

    // Response status 2: error with rule id and message.
    private void sendError(DataOutputStream output, String ruleId, String message)
            throws IOException {
        RequestWriter response = new RequestWriter(limits.maxFrameBytes());
        response.writeByte(2);
        LocalSemanticCodec.writeError(response, ruleId, message);
        send(output, response);
    }

    // Response status 3: completed without a result.
    private void sendNoResult(DataOutputStream output) throws IOException {
        RequestWriter response = new RequestWriter(limits.maxFrameBytes());
        response.writeByte(3);
        send(output, response);
    }

    private static void send(DataOutputStream output, RequestWriter response)
            throws IOException {
        WireFrame.writeFrame(output, response.toByteArray());
    }

    /**
     * This field order is the wire contract: three longs, two ints, then the operation timeout as
     * nanoseconds.
     */
    private void writeLimits(DataOutputStream output) throws IOException {
        output.writeLong(limits.maxRequests());
        output.writeLong(limits.maxTableWeight());
        output.writeLong(limits.maxTableBytes());
        output.writeInt(limits.maxSnapshotNodes());
        output.writeInt(limits.maxFrameBytes());
        output.writeLong(limits.operationTimeout().toNanos());
    }

    private void audit(AuditType type) {
        try {
            // The sequence advances even when the sink throws, so the numbers seen by the sink can
            // have gaps.
            auditSequence++;
            auditSink.record(new AuditEvent(auditSequence, type, requestCount, tableWeightUsed, tableBytesUsed));
        } catch (RuntimeException ignored) {
            // Audit failures are ignored.
        }
    }

    /**
     * Adds one second to the millisecond timeout and clamps the result to Integer.MAX_VALUE so
     * that it fits setSoTimeout.
     */
    private static int toSocketTimeout(Duration timeout) {
        return Math.toIntExact(Math.min(
                Integer.MAX_VALUE,
                timeout.toMillis() + 1_000));
    }

    /**
     * Tolerates null for the create() failure path, where the socket may never have been opened.
     */
    private static void closeQuietly(ServerSocket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private static void closeQuietly(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
