package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Finish result for an invocation that was not applied.
 */
public class UnappliedFinishResult extends ApplicationCommandFinishResult {
    /**
     * STALE and CLOSED both use this class, so both report not applied.
     */
    protected UnappliedFinishResult(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Returns false.
     *
     * @return unapplied marker
     */
    @Override
    public boolean isApplied() {
        return false;
    }
}
