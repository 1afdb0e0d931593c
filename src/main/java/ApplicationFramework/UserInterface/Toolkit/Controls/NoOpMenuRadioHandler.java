package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Default menu radio selection handler that ignores every selection event.
 */
final class NoOpMenuRadioHandler implements MenuItemHandler
{
    /**
     * Ignores the event; the group still updates its selection.
     */
    @Override
    public void handle(final MenuItemEvent value)
    {}

}
