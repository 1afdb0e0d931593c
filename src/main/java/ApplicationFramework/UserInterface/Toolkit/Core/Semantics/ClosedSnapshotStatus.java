package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * The owner was closed.
 */
final class ClosedSnapshotStatus extends SnapshotAdvanceStatus {
    ClosedSnapshotStatus(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isAdvanced() {
        return false;
    }

    @Override
    public boolean isStale() {
        return false;
    }

    @Override
    public boolean isClosed() {
        return true;
    }
}
