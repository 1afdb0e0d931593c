package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Backs CLOSED: the topology is closed. */
final class ClosedTopologyAdvance extends WindowTopologyAdvanceStatus {
    ClosedTopologyAdvance(String name, int ordinal) {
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
