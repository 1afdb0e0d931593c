package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * The snapshot was stale.
 */
final class StaleSnapshotStatus extends SnapshotAdvanceStatus {
    StaleSnapshotStatus(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isAdvanced() {
        return false;
    }

    @Override
    public boolean isStale() {
        return true;
    }

    @Override
    public boolean isClosed() {
        return false;
    }
}
