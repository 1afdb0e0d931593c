package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The popup lifetime of a window whose opening was requested.
 */
final class OpenPendingPopup extends WindowPopupLifetime {
    OpenPendingPopup(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isNotOpen() {
        return false;
    }

    @Override
    public boolean isOpenPending() {
        return true;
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
        return false;
    }
}
