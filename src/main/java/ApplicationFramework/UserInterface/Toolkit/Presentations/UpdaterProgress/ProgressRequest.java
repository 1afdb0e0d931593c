package ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress;

import java.util.Objects;

/**
 * One decoded controller frame: an UPDATE carrying its snapshot, or a CLOSE.
 */
final class ProgressRequest {

    private static final ProgressRequest CLOSE = new ProgressRequest(null);

    private final ProgressSnapshot snapshot;

    private ProgressRequest(ProgressSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    static ProgressRequest update(ProgressSnapshot snapshot) {
        return new ProgressRequest(Objects.requireNonNull(snapshot, "snapshot"));
    }

    static ProgressRequest close() {
        return CLOSE;
    }

    boolean isClose() {
        return snapshot == null;
    }

    /** The snapshot of an UPDATE; null for a CLOSE. */
    ProgressSnapshot snapshot() {
        return snapshot;
    }
}
