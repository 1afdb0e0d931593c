package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A {@link ChangeDispatcher} that does nothing.
 */
final class NoOpHandlerD implements ChangeDispatcher {

    /**
     * Ignores every snapshot, with no side effects and no exception.
     */
    @Override
    public void accept(final ChangeEvent snapshot) {}
} // class NoOpHandlerD
