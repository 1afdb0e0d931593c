package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The status of a command that has not run yet; it takes no result code.
 */
final class NotExecutedStatus extends ApplicationCommandExecutionStatus {
    NotExecutedStatus(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean allowsResult() {
        return false;
    }

    @Override
    public boolean requiresNoResult() {
        return false;
    }
}
