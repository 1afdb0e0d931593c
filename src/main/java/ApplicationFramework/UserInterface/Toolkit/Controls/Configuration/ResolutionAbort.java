package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/**
 * Control-flow sentinel that aborts resolving a rule's value. Shared and stack-trace-free.
 */
final class ResolutionAbort extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * One instance serves every abort. With stack traces and suppression disabled, throwing it
     * records nothing per throw.
     */
    static final ResolutionAbort SHARED = new ResolutionAbort();

    private ResolutionAbort() {
        super("a value the composition is apart from", null, false, false);
    }
}
