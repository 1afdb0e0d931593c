package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A {@link RowListener} that does nothing.
 */
final class NoOpHandlerF implements RowListener {

    /**
     * Ignores every revision, with no side effects and no exception.
     */
    @Override
    public void accept(final RowChange revision) {}
} // class NoOpHandlerF
