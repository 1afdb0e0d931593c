package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The lifetime of a command whose window has closed it; it does not return to an earlier one.
 */
final class ClosedLifetime extends CommandLifetime {
    ClosedLifetime(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isNotYetRegistered() {
        return false;
    }

    @Override
    public boolean isRegistered() {
        return false;
    }

    @Override
    public boolean isClosed() {
        return true;
    }
}
