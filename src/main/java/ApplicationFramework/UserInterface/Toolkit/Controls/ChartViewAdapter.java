package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The lifetime of a command not yet registered with a window.
 */
final class ChartViewAdapter extends CommandLifetime {
    ChartViewAdapter(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isNotYetRegistered() {
        return true;
    }

    @Override
    public boolean isRegistered() {
        return false;
    }

    @Override
    public boolean isClosed() {
        return false;
    }
}
