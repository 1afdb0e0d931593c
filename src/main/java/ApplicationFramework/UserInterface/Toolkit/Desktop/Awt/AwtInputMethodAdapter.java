/*
 * Connects AWT key-typed and input-method events to the window content's composition state, and
 * answers AWT input-method requests (caret boxes, committed and selected text, insert position)
 * from that state. Typed characters and IME text become submissions tagged with the current
 * session; a non-empty composition opens a tracked composition id, and an empty one marks it
 * terminal until the submitted update completes. UI operations arriving through onInput run at
 * once when no composition is tracked. Otherwise they wait in a bounded deque while a flush posts
 * a deadline task and asks the input context to end the composition. Shared state is guarded by
 * the adapter's monitor, and callbacks are queued on the dispatch queue, which is drained after
 * the lock is released.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.ReceiptFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.SubmissionClosedException;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.CompositionState;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.InputDispatchQueue;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.InputListener;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.OperationCallback;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditOrigin;

import java.awt.EventQueue;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.font.TextHitInfo;
import java.awt.im.InputContext;
import java.awt.im.InputMethodRequests;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayDeque;
import java.util.Objects;
import java.util.concurrent.TimeoutException;

/**
 * Bridges AWT key and input-method events to the window's text input state.
 *
 * <p>While a native composition is open or being finalized, submitted UI
 * operations are deferred and released once the composition ends.
 */
final class AwtInputMethodAdapter
        implements InputListener, InputMethodRequests {
    /**
     * Cap on operations deferred during a composition; once 256 are waiting, the next onInput call
     * throws instead of queuing.
     */
    private static final int MAX_DEFERRED_OPERATIONS = 256;

    private final ComponentHost host;
    private final WindowContent windowContent;
    /**
     * Receives a CompositionCommitTask each time a flush starts, carrying the composition id and
     * generation that timeoutComposition later compares.
     */
    private final EventPoster compositionDeadline;
    private final InputMethodConverter textConverter = new InputMethodConverter();
    /**
     * Scratch buffer shared by getSelectedText and copyCommittedUnits; in this class both reach it
     * only while holding the adapter's monitor.
     */
    private final TextBuilder selectedTextBuffer = new TextBuilder(256);
    /**
     * Operations held back while compositionId or terminalCompositionId is non-zero;
     * endComposition releases them in arrival order, and the abandon, timeout and recovery paths
     * fail them.
     */
    private final ArrayDeque<OperationCallback> pendingOperations =
            new ArrayDeque<>();
    private final InputDispatchQueue operationDispatcher =
            new InputDispatchQueue();
    /**
     * Session id of the open composition, zero when none; set by the first composition event that
     * carries composed text.
     */
    private long compositionId;
    /**
     * Non-zero from the empty composition event that ends compositionId until that update settles;
     * while set, composition text is swallowed, caret moves are ignored and no flush is scheduled.
     */
    private long terminalCompositionId;
    private boolean flushScheduled;
    private boolean errorReported;
    private boolean accepting = true;
    private boolean closed;
    /**
     * Bumped when a flush is scheduled or the adapter is torn down, so a deadline task carrying an
     * older value is ignored by timeoutComposition.
     */
    private long generation;
    /**
     * When set, each new onInput operation is failed with it instead of running; set by a failed
     * recovery or by a timeout during the terminal phase.
     */
    private Throwable failure;
    /**
     * Session in which pendingHighSurrogate was seen; a low surrogate typed in another session is
     * not paired with it.
     */
    private long highSurrogateStamp;
    private char pendingHighSurrogate;

    AwtInputMethodAdapter(
            ComponentHost host,
            WindowContent windowContent,
            EventPoster compositionDeadline) {
        this.host = Objects.requireNonNull(host, "host");
        this.windowContent = Objects.requireNonNull(
                windowContent,
                "windowContent");
        this.compositionDeadline = Objects.requireNonNull(
                compositionDeadline,
                "compositionDeadline");
    }

    void handleKeyTyped(KeyEvent event) {
        Objects.requireNonNull(event, "event");
        // When closed or after host removal the key is swallowed, so nothing reaches the text.
        if (!isAccepting()) {
            event.consume();
            return;
        }
        CompositionState state = windowContent.getInputState();
        // No active session: forget any half pair and leave the event unconsumed for other
        // listeners.
        if (!state.isActive()) {
            clearSurrogate();
            return;
        }

        char character = event.getKeyChar();
        long session = state.getSession();
        // A high surrogate is held until its low half arrives, so a character outside the BMP is
        // submitted as one two-unit text.
        if (Character.isHighSurrogate(character)) {
            pendingHighSurrogate = character;
            highSurrogateStamp = session;
            event.consume();
            return;
        }
        if (Character.isLowSurrogate(character)) {
            // Pair only with a high surrogate from the same session; a lone low surrogate is
            // dropped and its event left unconsumed.
            if (pendingHighSurrogate != '\0'
                    && highSurrogateStamp == session) {
                char[] units = new char[]{pendingHighSurrogate, character};
                clearSurrogate();
                ImmutableText committed = ImmutableText.ofRange(
                        units,
                        0,
                        units.length);
                windowContent.submitTextFrom(
                        session,
                        committed,
                        TextEditOrigin.TYPED);
                event.consume();
            } else {
                clearSurrogate();
            }
            return;
        }

        clearSurrogate();
        // Control characters and CHAR_UNDEFINED are not submitted, and the event stays unconsumed.
        if (character == KeyEvent.CHAR_UNDEFINED
                || Character.isISOControl(character)) {
            return;
        }
        char[] units = new char[]{character};
        ImmutableText committed = ImmutableText.ofRange(units, 0, units.length);
        windowContent.submitTextFrom(
                session,
                committed,
                TextEditOrigin.TYPED);
        event.consume();
    }

    void handleCompositionText(InputMethodEvent event) {
        Objects.requireNonNull(event, "event");
        if (!isAccepting()) {
            event.consume();
            return;
        }
        CompositionState state = windowContent.getInputState();
        long id;
        synchronized (this) {
            // While a terminal update is pending, further composition events are consumed and
            // discarded.
            if (terminalCompositionId != 0L) {
                event.consume();
                return;
            }
            id = compositionId;
        }
        // No composition tracked yet: use the active session as the id, or ignore the event if
        // there is none.
        if (id == 0L) {
            if (!state.isActive()) {
                return;
            }
            id = state.getSession();
        }

        AttributedCharacterIterator text = event.getText();
        int committedCount = event.getCommittedCharacterCount();
        TextHitInfo caret = event.getCaret();
        ImeResult converted;
        // The event's insertion index is passed on when it carries a caret; otherwise the
        // converter is called without one.
        if (caret == null) {
            converted = textConverter.convert(text, committedCount);
        } else {
            converted = textConverter.convertAt(
                    text,
                    committedCount,
                    caret.getInsertionIndex());
        }
        ImmutableText committed = converted.getCommitted();
        TextComposition composition = converted.getComposition();
        boolean terminal = false;
        synchronized (this) {
            // Non-empty composed text opens tracking under id; empty text for the tracked id makes
            // it terminal and re-arms error reporting. Other combinations change nothing.
            if (!composition.isEmpty() && compositionId == 0L) {
                compositionId = id;
            } else if (composition.isEmpty() && compositionId == id) {
                terminal = true;
                terminalCompositionId = id;
                errorReported = false;
            }
        }
        UiFuture<Long> update;
        try {
            update = windowContent.submitComposition(
                    id,
                    committed,
                    composition);
        } catch (Throwable thrown) {
            // If the terminal update cannot be submitted, recovery starts so deferred operations
            // are not stranded; the exception is still rethrown.
            if (terminal) {
                abortComposition(id, thrown);
            }
            throw thrown;
        }
        // Only the terminal update is watched; its completion is handed to CommitUpdateCallback.
        if (terminal) {
            awaitUpdate(id, update);
        }
        event.consume();
    }

    void handleCaretMoved(InputMethodEvent event) {
        Objects.requireNonNull(event, "event");
        if (!isAccepting()) {
            event.consume();
            return;
        }
        CompositionState state = windowContent.getInputState();
        long id;
        synchronized (this) {
            // Caret moves during the terminal phase are ignored and left unconsumed.
            if (terminalCompositionId != 0L) {
                return;
            }
            id = compositionId != 0L ? compositionId : activeCompositionId(state);
        }
        if (id == 0L || !state.isActive()) {
            return;
        }
        TextComposition current = state.getComposition();
        if (current.isEmpty()) {
            return;
        }
        TextHitInfo caret = event.getCaret();
        if (caret == null) {
            return;
        }

        // Only the caret changes: nothing is committed, and the current composed text is
        // resubmitted with the caret moved onto a boundary.
        ImmutableText committed = ImmutableText.empty();
        TextComposition updated = current.withCaret(
                adjustOffset(current.getText(), caret.getInsertionIndex()));
        windowContent.submitComposition(id, committed, updated);
        event.consume();
    }

    /** Same as {@link #handleKeyTyped(KeyEvent)}. */
    void dispatchKeyTyped(KeyEvent event) {
        handleKeyTyped(event);
    }

    /** Same as {@link #handleCompositionText(InputMethodEvent)}. */
    void dispatchTextChanged(InputMethodEvent event) {
        handleCompositionText(event);
    }

    /** Same as {@link #handleCaretMoved(InputMethodEvent)}. */
    void dispatchCaretChanged(InputMethodEvent event) {
        handleCaretMoved(event);
    }

    /** The host regained keyboard focus: input is accepted again unless the adapter is closed. */
    void focusGained() {
        reopen();
    }

    /** The host lost keyboard focus for good: an open composition is committed. */
    void focusLost() {
        scheduleFlushNow();
    }

    void scheduleFlushNow() {
        scheduleFlush();
    }

    /**
     * Drops a held high surrogate and asks for any open composition to be flushed.
     */
    void reset() {
        clearSurrogate();
        scheduleFlushNow();
    }

    /**
     * Empty body: entering and leaving the monitor makes the caller wait until any thread inside a
     * synchronized section of the adapter has left it.
     */
    synchronized void barrier() {
    }

    /**
     * A closed adapter stays closed; only the state left by onHostRemoved is undone.
     */
    synchronized void reopen() {
        if (!closed) {
            accepting = true;
        }
    }

    /**
     * Stops input without closing: queued and deferred operations fail with the host-removed
     * error, tracking is cleared and the composition is cancelled through forceCommit. A second
     * call returns early because accepting is already false.
     */
    void onHostRemoved() {
        Throwable failure =
                new IllegalStateException("AWT text host was removed");
        long id = 0L;
        synchronized (this) {
            if (closed || !accepting) {
                return;
            }
            // Paused while state is torn down and the composition is cancelled; the finally
            // resumes it even if reading the input state throws.
            operationDispatcher.pause();
            pendingHighSurrogate = '\0';
            highSurrogateStamp = 0L;
            ArrayDeque<OperationCallback> callbacks =
                    new ArrayDeque<>(pendingOperations);
            pendingOperations.clear();
            id = compositionId != 0L ? compositionId : terminalCompositionId;
            compositionId = 0L;
            terminalCompositionId = 0L;
            flushScheduled = false;
            errorReported = false;
            this.failure = null;
            generation++;
            accepting = false;
            operationDispatcher.failPending(failure);
            failOperations(callbacks, failure);
        }
        try {
            // Nothing tracked: fall back to the live session if it still holds composed text.
            if (id == 0L) {
                CompositionState state = windowContent.getInputState();
                if (state.isActive() && !state.getCompositionRange().isEmpty()) {
                    id = state.getSession();
                }
            }
            if (id != 0L) {
                forceCommit(id);
            }
        } finally {
            operationDispatcher.resume();
        }
    }

    /**
     * Closes the adapter for good, failing everything queued with SubmissionClosedException; later
     * onInput calls fail the same way, and reopen has no effect.
     */
    @Override
    public void onIdle() {
        SubmissionClosedException rejection = new SubmissionClosedException();
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            accepting = false;
            pendingHighSurrogate = '\0';
            highSurrogateStamp = 0L;
            ArrayDeque<OperationCallback> callbacks =
                    new ArrayDeque<>(pendingOperations);
            pendingOperations.clear();
            compositionId = 0L;
            terminalCompositionId = 0L;
            flushScheduled = false;
            errorReported = false;
            failure = null;
            generation++;
            operationDispatcher.failPending(rejection);
            failOperations(callbacks, rejection);
        }
        // Drained after leaving the monitor, as in each path here that queues callbacks.
        operationDispatcher.drain();
    }

    @Override
    public void onInput(OperationCallback operation) {
        OperationCallback callback = Objects.requireNonNull(
                operation,
                "operation");
        boolean enqueue = false;
        boolean schedule = false;
        RuntimeException capacityFailure = null;
        synchronized (this) {
            // Order matters: closed wins over a stored failure, which wins over the direct path;
            // in these three cases the callback goes to the dispatcher and is drained below.
            if (closed) {
                operationDispatcher.enqueueFailure(
                        callback,
                        new SubmissionClosedException());
                enqueue = true;
            } else if (failure != null) {
                operationDispatcher.enqueueFailure(callback, failure);
                enqueue = true;
            } else if (compositionId == 0L && terminalCompositionId == 0L) {
                operationDispatcher.enqueue(callback);
                enqueue = true;
            } else if (pendingOperations.size() >= MAX_DEFERRED_OPERATIONS) {
                capacityFailure = new IllegalStateException(
                        "native composition deferred too many UI operations");
            } else {
                pendingOperations.addLast(callback);
                // The first deferral of an open composition triggers a flush; during the terminal
                // phase none is scheduled because the composition is already ending.
                if (terminalCompositionId == 0L && !flushScheduled) {
                    flushScheduled = true;
                    generation++;
                    schedule = true;
                }
            }
        }
        if (capacityFailure != null) {
            throw capacityFailure;
        }
        if (enqueue) {
            operationDispatcher.drain();
        }
        // Called outside the lock because on the event thread dispatchFlush runs
        // finalizeComposition directly.
        if (schedule) {
            dispatchFlush();
        }
    }

    @Override
    public Rectangle getTextLocation(TextHitInfo location) {
        CompositionState state = windowContent.getInputState();
        if (!state.isActive()) {
            return fallbackLocation();
        }

        int offset = state.getComposedLength();
        ImmutableText composition = state.getCompositionRange();
        if (!composition.isEmpty() && location != null) {
            offset = adjustOffset(composition, location.getInsertionIndex());
        }
        Rect caret = state.caretAt(offset);
        Point origin = screenLocation();
        return new Rectangle(
                saturatedAdd(origin.x, caret.x()),
                saturatedAdd(origin.y, caret.y()),
                caret.width(),
                caret.height());
    }

    @Override
    public TextHitInfo getLocationOffset(int x, int y) {
        CompositionState state = windowContent.getInputState();
        if (!state.isActive()) {
            return null;
        }
        Point origin = screenLocation();
        int offset = state.nearestOffset(
                saturatedSubtract(x, origin.x),
                saturatedSubtract(y, origin.y));
        return offset < 0 ? null : TextHitInfo.afterOffset(offset);
    }

    @Override
    public int getInsertPositionOffset() {
        CompositionState state = windowContent.getInputState();
        if (!state.isActive()) {
            return 0;
        }
        requireIndexable(state);
        long insertion = state.getCompositionRange().isEmpty()
                ? Math.min(
                        state.getSelectionAnchor(),
                        state.getSelectionCaret())
                : state.getCompositionStart();
        return Math.toIntExact(insertion);
    }

    @Override
    public synchronized AttributedCharacterIterator getCommittedText(
            int beginIndex,
            int endIndex,
            AttributedCharacterIterator.Attribute[] attributes) {
        CompositionState state = windowContent.getInputState();
        if (!state.isActive()) {
            // With no session only the empty range 0 to 0 passes validation.
            validateRange(beginIndex, endIndex, 0);
            return emptyText();
        }
        requireIndexable(state);
        // The committed layer excludes only the active composition range.
        RunWriter committed = state.getCommittedText();
        validateRange(beginIndex, endIndex, Math.toIntExact(committedLength(state)));
        String substring = readCommittedText(
                state,
                committed,
                beginIndex,
                endIndex);
        return new AttributedString(substring).getIterator();
    }

    @Override
    public int getCommittedTextLength() {
        CompositionState state = windowContent.getInputState();
        if (!state.isActive()) {
            return 0;
        }
        requireIndexable(state);
        return Math.toIntExact(committedLength(state));
    }

    @Override
    public AttributedCharacterIterator cancelLatestCommittedText(
            AttributedCharacterIterator.Attribute[] attributes) {
        return null;
    }

    @Override
    public synchronized AttributedCharacterIterator getSelectedText(
            AttributedCharacterIterator.Attribute[] attributes) {
        CompositionState state = windowContent.getInputState();
        if (!state.isActive()) {
            return emptyText();
        }
        requireIndexable(state);
        if (!state.getCompositionRange().isEmpty()) {
            return emptyText();
        }

        long anchor = state.getSelectionAnchor();
        long caret = state.getSelectionCaret();
        long start = Math.min(anchor, caret);
        long end = Math.max(anchor, caret);
        int startIndex = Math.toIntExact(start);
        int length = Math.toIntExact(end - start);
        RunWriter committed = state.getCommittedText();
        committed.write(startIndex, length, selectedTextBuffer);
        return new AttributedString(selectedTextBuffer.asString()).getIterator();
    }

    /**
     * AWT passes int offsets, so state whose length does not fit in an int is refused before any
     * toIntExact narrowing.
     */
    private static void requireIndexable(CompositionState state) {
        if (!state.fitsInt()) {
            throw new IllegalStateException(
                    "AWT input methods cannot index more than Integer.MAX_VALUE UTF-16 units");
        }
    }

    /**
     * Maps committed indices onto the full text, which still holds the composed units. Example:
     * composition at 3..5 and request 2..6: unit 2 is copied from before the composition, then the
     * other three come from 5..8, skipping the composed units and filling all four slots.
     */
    private String readCommittedText(
            CompositionState state,
            RunWriter committed,
            int begin,
            int end) {
        int requestedLength = end - begin;

        // AWT indexes only committed text, so the composition range is
        // skipped when copying the requested UTF-16 units.
        char[] result = new char[requestedLength];
        if (state.getCompositionRange().isEmpty()) {
            copyCommittedUnits(
                    committed,
                    begin,
                    requestedLength,
                    result,
                    0);
            return new String(result);
        }

        long compositionStart = state.getCompositionStart();
        long compositionEnd = state.getCompositionEnd();
        int start = Math.toIntExact(compositionStart);
        int length = Math.toIntExact(compositionEnd - compositionStart);
        int destination = 0;

        int beforeEnd = Math.min(end, start);
        if (begin < beforeEnd) {
            int toCopy = beforeEnd - begin;
            copyCommittedUnits(
                    committed,
                    begin,
                    toCopy,
                    result,
                    destination);
            destination += toCopy;
        }

        int afterBegin = Math.max(begin, start);
        if (afterBegin < end) {
            copyCommittedUnits(
                    committed,
                    afterBegin + length,
                    end - afterBegin,
                    result,
                    destination);
        }

        return new String(result);
    }

    /**
     * Reads into selectedTextBuffer and copies out only the requested span, relying on write
     * placing windowBegin at buffer index 0. Example: begin 4, length 2, offset 4 not contained:
     * the window is 3..6 and copying starts at buffer index 1.
     */
    private void copyCommittedUnits(
            RunWriter committed,
            int begin,
            int length,
            char[] destination,
            int destinationIndex) {
        int requestedEnd = begin + length;
        int windowBegin = begin;
        if (!committed.contains(windowBegin)) {
            --windowBegin;
        }

        // Widen the read window by one unit at either end that the text does
        // not accept, then copy only the requested units.
        int windowEnd = requestedEnd;
        if (!committed.contains(windowEnd)) {
            ++windowEnd;
        }

        committed.write(
                windowBegin,
                windowEnd - windowBegin,
                selectedTextBuffer);
        System.arraycopy(
                selectedTextBuffer.getBuffer(),
                begin - windowBegin,
                destination,
                destinationIndex,
                length);
    }

    /**
     * The committed text still includes the composition, so its length is subtracted: size 10 with
     * composition 3..5 gives 8.
     */
    private static long committedLength(CompositionState state) {
        RunWriter text = state.getCommittedText();
        long length = text.size();
        if (state.getCompositionRange().isEmpty()) {
            return length;
        }
        long compositionStart = state.getCompositionStart();
        long compositionEnd = state.getCompositionEnd();
        return length - (compositionEnd - compositionStart);
    }

    /**
     * Offsets outside 0..length throw; an offset the text reports as not a boundary moves forward
     * one unit, so a non-boundary 2 becomes 3.
     */
    private static int adjustOffset(ImmutableText text, int offset) {
        if (offset < 0 || offset > text.length()) {
            throw new IllegalArgumentException(
                    "input-method offset lies outside its text");
        }
        return text.isBoundary(offset) ? offset : offset + 1;
    }

    /**
     * At most one flush per composition: skipped when nothing is open, when it is already ending,
     * or when a flush is pending. The generation bump makes any earlier deadline task stale.
     */
    private void scheduleFlush() {
        synchronized (this) {
            if (compositionId == 0L || terminalCompositionId != 0L
                    || flushScheduled) {
                return;
            }
            flushScheduled = true;
            generation++;
        }
        dispatchFlush();
    }

    /**
     * On the event thread the composition is finalized inline, elsewhere it is posted; a failure
     * here fails every deferred operation through abandonAll.
     */
    private void dispatchFlush() {
        try {
            if (EventQueue.isDispatchThread()) {
                finalizeComposition();
            } else {
                EventQueue.invokeLater(new CompositionFinalizeRunnable(this));
            }
        } catch (Throwable thrown) {
            abandonAll(thrown);
        }
    }

    /**
     * Rechecks under the lock because state may change between posting and running. The deadline
     * task is posted before endComposition so a stalled input method still reaches
     * timeoutComposition; any failure fails the deferred operations but leaves the composition
     * tracked.
     */
    final void finalizeComposition() {
        long id;
        long scheduledGeneration;
        synchronized (this) {
            if (!flushScheduled || terminalCompositionId != 0L
                    || compositionId == 0L) {
                return;
            }
            id = compositionId;
            scheduledGeneration = generation;
        }
        try {
            compositionDeadline.post(
                    new CompositionCommitTask(
                            this,
                            id,
                            scheduledGeneration));
        } catch (Throwable thrown) {
            abandonAll(thrown);
            return;
        }
        InputContext context;
        try {
            context = host.getInputContext();
        } catch (Throwable thrown) {
            abandonAll(thrown);
            return;
        }
        // Without an input context the composition cannot be ended, so the deferred operations are
        // failed.
        if (context == null) {
            abandonAll(new IllegalStateException(
                    "AWT input context is unavailable during composition finalization"));
            return;
        }
        try {
            context.endComposition();
        } catch (Throwable thrown) {
            abandonAll(thrown);
        }
    }

    private void awaitUpdate(long id, UiFuture<Long> update) {
        Objects.requireNonNull(update, "update");
        ReceiptFuture.observe(
                update.getStage().toCompletableFuture(),
                new CommitUpdateCallback(this, id));
    }

    /**
     * With a cause, recovery tries to cancel the composition first. With none, the report is made
     * once per terminal phase, since errorReported blocks repeats, by posting TerminalCallback; if
     * posting fails the composition is abandoned.
     */
    void abortComposition(long id, Throwable failure) {
        if (failure != null) {
            recoverComposition(id, failure);
            return;
        }
        synchronized (this) {
            if (terminalCompositionId != id || errorReported) {
                return;
            }
            this.failure = null;
            errorReported = true;
        }
        try {
            EventQueue.invokeLater(new TerminalCallback(this, id));
        } catch (Throwable thrown) {
            abandonComposition(id, thrown);
        }
    }

    /**
     * Acts only for the current terminal id: deferred operations move to the dispatcher in arrival
     * order and tracking resets so new operations run directly.
     */
    void endComposition(long id) {
        synchronized (this) {
            if (terminalCompositionId != id) {
                return;
            }
            OperationCallback operation;
            while ((operation = pendingOperations.pollFirst()) != null) {
                operationDispatcher.enqueue(operation);
            }
            compositionId = 0L;
            terminalCompositionId = 0L;
            flushScheduled = false;
            errorReported = false;
            failure = null;
        }
        operationDispatcher.drain();
    }

    /**
     * Asks the content to cancel the composition and hands the outcome to RecoveryCallback; a
     * synchronous failure goes straight to recoverFailed.
     */
    private void recoverComposition(long id, Throwable failure) {
        synchronized (this) {
            if (terminalCompositionId != id) {
                return;
            }
        }
        UiFuture<Long> recovery;
        try {
            recovery = windowContent.cancelComposition(id);
        } catch (Throwable thrown) {
            recoverFailed(id, failure, thrown);
            return;
        }
        ReceiptFuture.observe(
                recovery.getStage().toCompletableFuture(),
                new RecoveryCallback(this, id, failure));
    }

    /**
     * Deferred operations fail either way. A null recovery clears tracking; otherwise the combined
     * error is stored in failure and tracking stays terminal, so later onInput calls fail with it.
     */
    void recoverFailed(long id, Throwable cause, Throwable recovery) {
        Throwable failureToReport = cause;
        synchronized (this) {
            if (terminalCompositionId != id) {
                return;
            }
            ArrayDeque<OperationCallback> callbacks =
                    new ArrayDeque<>(pendingOperations);
            pendingOperations.clear();
            flushScheduled = false;
            errorReported = false;
            if (recovery == null) {
                compositionId = 0L;
                terminalCompositionId = 0L;
                this.failure = null;
            } else {
                IllegalStateException admissionFailure =
                        new IllegalStateException(
                                "logical composition recovery failed",
                                cause);
                admissionFailure.addSuppressed(recovery);
                failureToReport = admissionFailure;
                this.failure = admissionFailure;
            }
            failOperations(callbacks, failureToReport);
        }
        operationDispatcher.drain();
    }

    /**
     * Fails deferred operations with the given cause and clears all tracking for this id, leaving
     * no stored failure.
     */
    private void abandonComposition(long id, Throwable failure) {
        synchronized (this) {
            if (terminalCompositionId != id) {
                return;
            }
            ArrayDeque<OperationCallback> callbacks =
                    new ArrayDeque<>(pendingOperations);
            pendingOperations.clear();
            compositionId = 0L;
            terminalCompositionId = 0L;
            flushScheduled = false;
            errorReported = false;
            this.failure = null;
            failOperations(callbacks, failure);
        }
        operationDispatcher.drain();
    }

    /**
     * Does nothing during the terminal phase. Otherwise fails deferred operations and clears
     * flushScheduled, leaving compositionId set so a later deferral can schedule a new flush.
     */
    private void abandonAll(Throwable failure) {
        synchronized (this) {
            if (terminalCompositionId != 0L) {
                return;
            }
            ArrayDeque<OperationCallback> callbacks =
                    new ArrayDeque<>(pendingOperations);
            pendingOperations.clear();
            flushScheduled = false;
            failOperations(callbacks, failure);
        }
        operationDispatcher.drain();
    }

    /**
     * Acts only if the deadline matches the current composition and generation and the flush is
     * still pending. Deferred operations fail with a TimeoutException; before the terminal event
     * the flush can be rescheduled, after it the timeout is stored as failure.
     */
    void timeoutComposition(long id, long scheduledGeneration) {
        TimeoutException timeout = new TimeoutException(
                "AWT input method did not publish terminal composition state");
        synchronized (this) {
            if (compositionId != id || generation != scheduledGeneration
                    || !flushScheduled || failure != null) {
                return;
            }
            ArrayDeque<OperationCallback> callbacks =
                    new ArrayDeque<>(pendingOperations);
            pendingOperations.clear();
            if (terminalCompositionId == 0L) {
                flushScheduled = false;
            } else {
                this.failure = timeout;
            }
            failOperations(callbacks, timeout);
        }
        operationDispatcher.drain();
    }

    /**
     * Cancels the composition through the content; any exception is swallowed so host removal
     * carries on past this step.
     */
    private void forceCommit(long id) {
        try {
            windowContent.cancelComposition(id);
        } catch (Throwable ignored) {
            // Failures here are ignored.
        }
    }

    /**
     * False after onHostRemoved until reopen, and permanently after onIdle.
     */
    private synchronized boolean isAccepting() {
        return accepting && !closed;
    }

    private void failOperations(
            ArrayDeque<OperationCallback> callbacks,
            Throwable failure) {
        OperationCallback callback;
        while ((callback = callbacks.pollFirst()) != null) {
            operationDispatcher.enqueueFailure(callback, failure);
        }
    }

    private static long activeCompositionId(CompositionState state) {
        return state.isActive() ? state.getSession() : 0L;
    }

    /**
     * A host not showing on screen throws IllegalComponentStateException; the origin 0,0 is used
     * instead.
     */
    private Point screenLocation() {
        try {
            return host.getLocationOnScreen();
        } catch (IllegalComponentStateException ignored) {
            return new Point(0, 0);
        }
    }

    private Rectangle fallbackLocation() {
        Point origin = screenLocation();
        return new Rectangle(origin.x, origin.y, 0, 0);
    }

    private static AttributedCharacterIterator emptyText() {
        return new AttributedString("").getIterator();
    }

    private void clearSurrogate() {
        pendingHighSurrogate = '\0';
        highSurrogateStamp = 0L;
    }

    /**
     * Accepts 0 <= begin <= end <= length, so the empty range at length is valid.
     */
    private static void validateRange(
            int beginIndex,
            int endIndex,
            int length) {
        if (beginIndex < 0 || endIndex < beginIndex || endIndex > length) {
            throw new IllegalArgumentException(
                    "invalid committed text range");
        }
    }

    /**
     * Adds in long and clamps to the int range, so MAX_VALUE-5 plus 10 gives MAX_VALUE instead of
     * wrapping negative.
     */
    private static int saturatedAdd(int origin, int delta) {
        long result = (long) origin + (long) delta;
        if (result > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return result < Integer.MIN_VALUE
                ? Integer.MIN_VALUE
                : (int) result;
    }

    /**
     * Same clamping as saturatedAdd, for the difference axis - origin.
     */
    private static int saturatedSubtract(int axis, int origin) {
        long result = (long) axis - (long) origin;
        if (result > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return result < Integer.MIN_VALUE
                ? Integer.MIN_VALUE
                : (int) result;
    }
}
