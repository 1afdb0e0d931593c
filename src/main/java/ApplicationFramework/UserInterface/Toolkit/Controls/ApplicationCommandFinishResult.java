package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Result of finishing one generation-bound application-command invocation.
 */
public abstract class ApplicationCommandFinishResult extends NamedOrdinal {
    /**
     * Ordinals follow declaration order and match positions in VALUES; update both together when
     * adding a constant.
     */
    public static final ApplicationCommandFinishResult APPLIED =
            new AppliedFinishResult("APPLIED", 0);
    public static final ApplicationCommandFinishResult STALE =
            new UnappliedFinishResult("STALE", 1);
    public static final ApplicationCommandFinishResult CLOSED =
            new UnappliedFinishResult("CLOSED", 2);

    /**
     * Shared array; values() hands out copies only.
     */
    private static final ApplicationCommandFinishResult[] VALUES = {APPLIED, STALE, CLOSED};

    /**
     * Creates a named constant.
     *
     * @param name constant name
     * @param ordinal declaration ordinal
     */
    protected ApplicationCommandFinishResult(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Returns whether this finish was applied.
     *
     * @return true when the finish was applied
     */
    public abstract boolean isApplied();

    /**
     * Returns all constants in declaration order.
     *
     * @return copy of the constants
     */
    public static ApplicationCommandFinishResult[] values() {
        return VALUES.clone();
    }

    /**
     * Returns a constant by declaration name.
     *
     * @param name constant name
     * @return matching constant
     */
    public static ApplicationCommandFinishResult fromName(String name) {
        // The lookup is exact and case-sensitive on the declared name; an unknown name throws
        // IllegalArgumentException.
        for (ApplicationCommandFinishResult result : values()) {
            if (result.getName().equals(name)) {
                return result;
            }
        }
        throw new IllegalArgumentException("Unknown application-command finish result: " + name);
    }
}
