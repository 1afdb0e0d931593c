package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Backs UNSUPPORTED: the platform cannot request attention. */
final class UnsupportedAttentionOutcome extends WindowAttentionOutcome {
    UnsupportedAttentionOutcome(String name, int ordinal) {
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
