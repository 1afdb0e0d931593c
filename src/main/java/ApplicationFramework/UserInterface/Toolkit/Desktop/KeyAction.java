package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Backs ADVANCED: the topology cursor moved on. */
final class KeyAction extends WindowTopologyAdvanceStatus {
    KeyAction(String name, int ordinal) {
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
