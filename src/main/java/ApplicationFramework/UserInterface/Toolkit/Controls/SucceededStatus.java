package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A completed run. Its result code is always normalized.
 */
final class SucceededStatus extends ApplicationCommandExecutionStatus {
    SucceededStatus(String name, int ordinal) {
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
