package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Date selection handler that ignores every selection. */
final class NoOpDateSelectionListener implements SelectionListener {
    /**
     * Drops every intent and has no effect on the selector.
     */
    @Override
    public void accept(DateSelectionIntent intent) {
    }
}
