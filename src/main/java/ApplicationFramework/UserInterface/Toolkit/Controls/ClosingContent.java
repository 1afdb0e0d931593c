package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The lifetime of window content asked to close.
 */
final class ClosingContent extends WindowContentLifetime {
    ClosingContent(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public boolean isClosing() {
        return true;
    }

    @Override
    public boolean isClosed() {
        return false;
    }
}
