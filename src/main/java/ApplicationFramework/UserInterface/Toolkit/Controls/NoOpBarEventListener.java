package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Listener that ignores every bar event.
 */
final class NoOpBarEventListener implements BarEventListener {
    /**
     * Ignores the supplied event.
     *
     * @param event event to ignore
     */
    @Override
    public void accept(BarEvent event) {}
}
