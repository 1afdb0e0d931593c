package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The lifetime of open window content.
 */
final class OpenContent extends WindowContentLifetime {
    OpenContent(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public boolean isClosing() {
        return false;
    }

    @Override
    public boolean isClosed() {
        return false;
    }
}
