package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Partial-date selection handler that ignores every selection. */
final class NoOpPartialDateSelectionListener implements DateChangeHandler {
    /**
     * Drops every change and has no effect on the selector.
     */
    @Override
    public void accept(DateChange change) {
    }
}
