package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Queries on popup handles shared by the window's accessibility passes.
 */
final class PopupHandles {
    private PopupHandles() {
    }

    /** Whether the popup behind {@code handle} is open, that is shown on its surface. */
    static boolean isShown(PopupHandle handle) {
        return handle.getState().isOpen();
    }
}
