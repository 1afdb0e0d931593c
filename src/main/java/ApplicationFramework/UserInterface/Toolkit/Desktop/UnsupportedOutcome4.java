package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Backs UNSUPPORTED: the platform cannot request attention. */
final class UnsupportedOutcome4 extends WindowAttentionOutcome {
    UnsupportedOutcome4(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean wasRequested() {
        return false;
    }

    @Override
    public boolean wasAlreadyFocused() {
        return false;
    }

    @Override
    public boolean wasUnsupported() {
        return true;
    }
}
