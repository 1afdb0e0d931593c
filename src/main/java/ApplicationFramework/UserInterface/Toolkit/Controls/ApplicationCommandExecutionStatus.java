package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Execution status for one application-owned command.
 */
public abstract class ApplicationCommandExecutionStatus extends NamedOrdinal {

    /**
     * Each ordinal matches the constant's position in VALUES, from NOT_EXECUTED at 0 to ABANDONED
     * at 5. Keep the two in step when adding a status.
     */
    public static final ApplicationCommandExecutionStatus NOT_EXECUTED =
            new NotExecutedStatus("NOT_EXECUTED", 0);

    public static final ApplicationCommandExecutionStatus RUNNING =
            new RunningStatus("RUNNING", 1);

    public static final ApplicationCommandExecutionStatus SUCCEEDED =
            new SucceededStatus("SUCCEEDED", 2);

    public static final ApplicationCommandExecutionStatus REJECTED =
            new ErrorStatus("REJECTED", 3);

    public static final ApplicationCommandExecutionStatus FAILED =
            new ErrorStatus("FAILED", 4);

    public static final ApplicationCommandExecutionStatus ABANDONED =
            new AbandonedStatus("ABANDONED", 5);

    private static final ApplicationCommandExecutionStatus[] VALUES = {
            NOT_EXECUTED, RUNNING, SUCCEEDED, REJECTED, FAILED, ABANDONED
    };

    /**
     * Creates a named constant.
     *
     * @param name constant name
     * @param ordinal declaration ordinal
     */
    protected ApplicationCommandExecutionStatus(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Returns whether this status ends an invocation.
     *
     * @return true for completed statuses
     */
    public abstract boolean isCompleted();

    /**
     * Returns whether this status represents active work.
     *
     * @return true for running status
     */
    public abstract boolean isRunning();

    /**
     * Returns whether the supplied result code is always normalized.
     *
     * @return true if the result code is always normalized
     */
    public abstract boolean allowsResult();

    /**
     * Returns whether an optional result code is accepted.
     *
     * @return true if a result code may be supplied or omitted
     */
    public abstract boolean requiresNoResult();

    /**
     * A status that reports allowsResult always normalizes the code. One that reports
     * requiresNoResult keeps null as null and normalizes anything else. Any other status accepts
     * only null and throws IllegalArgumentException for a code.
     */
    final String validateResult(String resultCode) {
        if (allowsResult()) {
            return ResultCodes.normalize(resultCode);
        } else if (requiresNoResult() || resultCode == null) {
            return resultCode == null ? null : ResultCodes.normalize(resultCode);
        } else {
            throw new IllegalArgumentException(getInvalidResultMessage());
        }
    }

    /**
     * Returns the state-specific incompatible-result validation failure.
     *
     * @return diagnostic message for an incompatible result-code completion
     */
    protected String getInvalidResultMessage() {
        // Example: for FAILED, the message begins with "FAILED application command".
        return getName() + " application command must not carry a result code";
    }

    /**
     * Returns all constants in declaration order.
     *
     * @return copy of the constants
     */
    public static ApplicationCommandExecutionStatus[] values() {
        // A clone, so callers cannot reorder or replace the shared constants.
        return VALUES.clone();
    }

    /**
     * Returns a constant by declaration name.
     *
     * @param name constant name
     * @return matching constant
     */
    public static ApplicationCommandExecutionStatus fromName(String name) {
        // An unknown name throws instead of returning null.
        for (ApplicationCommandExecutionStatus status : values()) {
            if (status.getName().equals(name)) {
                return status;
            }
        }
        throw new IllegalArgumentException("Unknown application-command execution status: " + name);
    }
}
