package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A rejected or failed run. A result code is optional.
 */
final class ErrorStatus extends ApplicationCommandExecutionStatus {
    ErrorStatus(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isCompleted() {
        return true;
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
        return true;
    }
}
