package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The popup lifetime of an open window.
 */
final class OpenPopup extends WindowPopupLifetime {
    OpenPopup(String name, int ordinal) {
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
        return true;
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
