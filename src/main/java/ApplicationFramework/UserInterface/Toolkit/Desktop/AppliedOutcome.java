package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Backs APPLIED: the restyle was applied. */
final class AppliedOutcome extends WindowChromeOutcome {
    AppliedOutcome(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isApplied() {
        return true;
    }

    @Override
    public boolean isPendingNextLaunch() {
        return false;
    }

    @Override
    public boolean isUnsupported() {
        return false;
    }
}
