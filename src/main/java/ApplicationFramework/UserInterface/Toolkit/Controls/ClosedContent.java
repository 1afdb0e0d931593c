package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The lifetime of closed window content.
 */
final class ClosedContent extends WindowContentLifetime {
    ClosedContent(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public boolean isClosing() {
        return false;
    }

    @Override
    public boolean isClosed() {
        return true;
    }
}
