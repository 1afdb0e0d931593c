package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The status of a running command; it takes no result code.
 */
final class RunningStatus extends ApplicationCommandExecutionStatus {
    RunningStatus(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public boolean isRunning() {
        return true;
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
