package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Backs ALREADY_FOCUSED: the window already had the focus. */
final class ItemState extends WindowAttentionOutcome {
    ItemState(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean wasRequested() {
        return false;
    }

    @Override
    public boolean wasAlreadyFocused() {
        return true;
    }

    @Override
    public boolean wasUnsupported() {
        return false;
    }
}
