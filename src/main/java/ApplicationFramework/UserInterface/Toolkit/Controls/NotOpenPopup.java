package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The popup lifetime of a window not opened yet.
 */
final class NotOpenPopup extends WindowPopupLifetime {
    NotOpenPopup(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isNotOpen() {
        return true;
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
        return false;
    }
}
