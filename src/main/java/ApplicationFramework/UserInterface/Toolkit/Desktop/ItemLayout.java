package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Backs REQUESTED: the user's attention was requested. */
final class ItemLayout extends WindowAttentionOutcome {
    ItemLayout(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean wasRequested() {
        return true;
    }

    @Override
    public boolean wasAlreadyFocused() {
        return false;
    }

    @Override
    public boolean wasUnsupported() {
        return false;
    }
}
