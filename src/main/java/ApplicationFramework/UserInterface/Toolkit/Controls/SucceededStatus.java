package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A completed run. A result code is optional: success without one passes null through.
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
        return false;
    }

    @Override
    public boolean requiresNoResult() {
        return true;
    }
}
