package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Selection handler that ignores every event. */
final class NoOpSelectionHandler implements StepEventListener
{
    /**
     * This is the default handler, and onUnmount restores it.
     */
    @Override
    public void onEvent(StepEvent e)
    {
    }
}
