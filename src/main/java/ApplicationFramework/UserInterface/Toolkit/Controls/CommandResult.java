package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Synchronous acceptance result of an application command request.
 */
public abstract class CommandResult extends NamedOrdinal {
    /**
     * isSuccess is true only for STARTED. Both other results use NotStartedResult.
     */
    public static final CommandResult STARTED = new StartedResult("STARTED", 0);
    public static final CommandResult DISABLED = new NotStartedResult("DISABLED", 1);
    public static final CommandResult ALREADY_RUNNING = new NotStartedResult("ALREADY_RUNNING", 2);

    /**
     * Kept in ordinal order. values() returns a copy, so callers cannot change the shared array.
     */
    private static final CommandResult[] VALUES = {
            STARTED,
            DISABLED,
            ALREADY_RUNNING
    };

    protected CommandResult(String name, int ordinal) {
        super(name, ordinal);
    }

    /** Reports whether the request started the command. */
    public abstract boolean isSuccess();

    /** Same as {@link #isSuccess()}: the request started the command. */
    public final boolean isStarted() {
        return isSuccess();
    }

    /** Same as {@link #isSuccess()}. */
    public final boolean wasInvoked() {
        return isSuccess();
    }

    /** Same as {@link #isSuccess()}. */
    public final boolean isApplied() {
        return isSuccess();
    }

    public static CommandResult[] values() {
        return VALUES.clone();
    }

    /**
     * Matches the constant name exactly, including case. An unknown or null name throws
     * IllegalArgumentException.
     */
    public static CommandResult fromName(String name) {
        for (CommandResult value : VALUES) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        throw new IllegalArgumentException(
                "Unknown application-command invocation result: " + name);
    }
}
