package ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics;

import java.awt.EventQueue;
import java.util.Objects;

/**
 * One diagnostic: a sequence number, when it happened, its type, the reporting source, a detail
 * text and a count. The event remembers whether it was made on the UI (event dispatch) thread.
 */
public final class DiagnosticEvent {
    private final long seq;
    private final long timestampNanos;
    private final DiagnosticType type;
    private final String source;
    private final String detail;
    private final long count;
    private final boolean onUiThread;

    public DiagnosticEvent(long seq, long timestampNanos, DiagnosticType type, String source, String detail,
            long count) {
        this.seq = seq;
        this.timestampNanos = timestampNanos;
        this.type = Objects.requireNonNull(type, "type");
        this.source = source;
        this.detail = detail;
        this.count = count;
        this.onUiThread = EventQueue.isDispatchThread();
    }

    /** An event stamped with the current {@link System#nanoTime()}. */
    public static DiagnosticEvent of(long seq, DiagnosticType type, String source, String detail, long count) {
        return new DiagnosticEvent(seq, System.nanoTime(), type, source, detail, count);
    }

    public long timestampNanos() {
        return this.timestampNanos;
    }

    public DiagnosticType type() {
        return this.type;
    }

    public String source() {
        return this.source;
    }

    public String detail() {
        return this.detail;
    }

    public long count() {
        return this.count;
    }

    /** Whether the event was made on the UI thread. */
    public boolean wasOnUiThread() {
        return this.onUiThread;
    }

    public String toString() {
        return "#" + this.seq + " " + this.type + " " + this.source + ": " + this.detail + " (" + this.count + ")";
    }
}
