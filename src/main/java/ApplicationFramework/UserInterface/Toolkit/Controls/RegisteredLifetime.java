package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The lifetime of a command registered with a window and not yet closed.
 */
final class RegisteredLifetime extends CommandLifetime {
    RegisteredLifetime(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isNotYetRegistered() {
        return false;
    }

    @Override
    public boolean isRegistered() {
        return true;
    }

    @Override
    public boolean isClosed() {
        return false;
    }
}
