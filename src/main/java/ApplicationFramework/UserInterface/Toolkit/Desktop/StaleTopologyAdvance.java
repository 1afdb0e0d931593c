package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Backs STALE: the cursor no longer matches the topology. */
final class StaleTopologyAdvance extends WindowTopologyAdvanceStatus {
    StaleTopologyAdvance(String name, int ordinal) {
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
