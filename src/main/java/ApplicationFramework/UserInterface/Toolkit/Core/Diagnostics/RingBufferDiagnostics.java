/*
 * Bounded in-memory sink with synchronized methods that keeps the most recent events, renumbers
 * each with its own sequence, and counts the events evicted to make room.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Objects;

public final class RingBufferDiagnostics implements DiagnosticSink {
    private static final int DEFAULT_CAPACITY = 1024;
    private final int capacity;
    private final ArrayDeque<DiagnosticEvent> events;
    private long nextSequence = 1L;
    private long droppedCount;

    public RingBufferDiagnostics() {
        this(DEFAULT_CAPACITY);
    }

    public RingBufferDiagnostics(int capacity) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("capacity must be positive");
        } else {
            this.capacity = capacity;
            this.events = new ArrayDeque<>(capacity);
        }
    }

    @Override
    public synchronized void report(DiagnosticEvent event) {
        Objects.requireNonNull(event, "event");
        // Rebuilds the event with this buffer's next sequence number, starting at 1, as its first
        // component, and keeps its timestamp, type, source, detail and count.
        DiagnosticEvent stored = new DiagnosticEvent(this.nextSequence++, event.timestampNanos(), event.type(), event.source(), event.detail(), event.count());
        // When the buffer is full the oldest event is evicted and counted: with capacity 2, three
        // reports leave sequences 2 and 3 and a dropped count of 1.
        if (this.events.size() == this.capacity) {
            this.events.removeFirst();
            ++this.droppedCount;
        }

        this.events.addLast(stored);
    }

    public synchronized List<DiagnosticEvent> snapshot() {
        return List.copyOf(this.events);
    }

    public synchronized long getDroppedCount() {
        return this.droppedCount;
    }

    /**
     * Empties the buffer and resets the dropped count but leaves nextSequence as it is, so later
     * events continue the numbering.
     */
    public synchronized void clear() {
        this.events.clear();
        this.droppedCount = 0L;
    }
}
