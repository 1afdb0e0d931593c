package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * The outcome of waiting for a snapshot: how the wait ended, and the snapshot then current.
 */
public record NamedSnapshot(SnapshotAdvanceStatus status, Dispatcher snapshot) {
    public NamedSnapshot {
        Objects.requireNonNull(status, "status");
        Objects.requireNonNull(snapshot, "snapshot");
    }

    public static NamedSnapshot advanced(Dispatcher snapshot) {
        return new NamedSnapshot(SnapshotAdvanceStatus.ADVANCED, snapshot);
    }

    public static NamedSnapshot stale(Dispatcher snapshot) {
        return new NamedSnapshot(SnapshotAdvanceStatus.STALE, snapshot);
    }

    public static NamedSnapshot mismatched(Dispatcher snapshot) {
        return stale(snapshot);
    }

    public static NamedSnapshot closed(Dispatcher snapshot) {
        return new NamedSnapshot(SnapshotAdvanceStatus.CLOSED, snapshot);
    }

    public static NamedSnapshot terminated(Dispatcher snapshot) {
        return closed(snapshot);
    }

    public SnapshotAdvanceStatus getStatus() {
        return status;
    }

    public Dispatcher document() {
        return snapshot;
    }

    public Dispatcher getDispatcher() {
        return snapshot;
    }
}
