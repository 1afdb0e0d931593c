package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A rejected or failed run. Its result code is always normalized (reject and fail normalize it
 * first).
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
        return true;
    }

    @Override
    public boolean requiresNoResult() {
        return false;
    }
}
