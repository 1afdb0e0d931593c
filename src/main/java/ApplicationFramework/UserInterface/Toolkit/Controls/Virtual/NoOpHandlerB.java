package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * An {@link EventDispatcher} that does nothing.
 */
final class NoOpHandlerB implements EventDispatcher {

    /**
     * Ignores every event, with no side effects and no exception.
     */
    @Override
    public void accept(final RowMoveEvent intent) {}
} // class NoOpHandlerB
