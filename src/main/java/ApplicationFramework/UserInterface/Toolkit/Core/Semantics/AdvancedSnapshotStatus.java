package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * The snapshot advanced.
 */
final class AdvancedSnapshotStatus extends SnapshotAdvanceStatus {
    AdvancedSnapshotStatus(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isAdvanced() {
        return true;
    }

    @Override
    public boolean isStale() {
        return false;
    }

    @Override
    public boolean isClosed() {
        return false;
    }
}
