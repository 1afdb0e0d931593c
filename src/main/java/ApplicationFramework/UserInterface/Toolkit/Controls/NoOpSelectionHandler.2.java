package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Ignores every selection. Used as the selector's handler after unmount.
 */
final class NoOpSelectionHandler
        implements SelectionHandler {
    @Override
    public void onSelection(SelectionEvent event) {
    }
}
