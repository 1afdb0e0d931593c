package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Backs PENDING_NEXT_LAUNCH: the restyle applies at the next launch. */
final class PendingNextLaunchOutcome extends WindowChromeOutcome {
    PendingNextLaunchOutcome(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isApplied() {
        return false;
    }

    @Override
    public boolean isPendingNextLaunch() {
        return true;
    }

    @Override
    public boolean isUnsupported() {
        return false;
    }
}
