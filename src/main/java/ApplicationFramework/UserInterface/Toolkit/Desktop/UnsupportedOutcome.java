package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Backs UNSUPPORTED: the restyle is not supported. */
final class UnsupportedOutcome extends WindowChromeOutcome {
    UnsupportedOutcome(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isApplied() {
        return false;
    }

    @Override
    public boolean isPendingNextLaunch() {
        return false;
    }

    @Override
    public boolean isUnsupported() {
        return true;
    }
}
