package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The popup lifetime of a closed window.
 */
final class ClosedPopup extends WindowPopupLifetime {
    ClosedPopup(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isNotOpen() {
        return false;
    }

    @Override
    public boolean isOpenPending() {
        return false;
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public boolean isClosePending() {
        return false;
    }

    @Override
    public boolean isClosed() {
        return true;
    }
}
