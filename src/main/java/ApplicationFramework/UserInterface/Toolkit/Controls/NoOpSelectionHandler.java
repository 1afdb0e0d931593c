package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Selection handler that ignores every event. */
final class NoOpSelectionHandler implements StepEventListener, SelectionHandler
{
    /**
     * This is the default handler, and onUnmount restores it.
     */
    @Override
    public void onEvent(StepEvent e)
    {
    }

    /**
     * Ignores every selection. Used as the selector's handler after unmount.
     */
    @Override
    public void accept(SelectionEvent event)
    {
    }
}
