package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The popup lifetime of a window whose closing was requested.
 */
final class ClosePendingPopup extends WindowPopupLifetime {
    ClosePendingPopup(String name, int ordinal) {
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
        return true;
    }

    @Override
    public boolean isClosed() {
        return false;
    }
}
