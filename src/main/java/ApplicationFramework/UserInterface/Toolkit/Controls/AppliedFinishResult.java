package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Finish result for an accepted invocation.
 */
public class AppliedFinishResult extends ApplicationCommandFinishResult {
    /**
     * Among the declared constants, only APPLIED uses this class.
     */
    protected AppliedFinishResult(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Returns true.
     *
     * @return applied marker
     */
    @Override
    public boolean isApplied() {
        return true;
    }
}
