package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A run abandoned without a result; it takes no result code.
 */
final class AbandonedStatus extends ApplicationCommandExecutionStatus {
    AbandonedStatus(String name, int ordinal) {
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
        return false;
    }
}
