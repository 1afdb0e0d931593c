package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * An {@link ItemDispatcher} that does nothing.
 */
final class NoOpHandlerC implements ItemDispatcher {

    /**
     * Ignores every event, with no side effects and no exception.
     */
    @Override
    public void accept(final NodeEvent intent) {}
} // class NoOpHandlerC
