package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A {@link TreeRowListener} that does nothing.
 */
final class NoOpHandlerG implements TreeRowListener {

    /**
     * Ignores every revision, with no side effects and no exception.
     */
    @Override
    public void accept(final PathState revision) {}
} // class NoOpHandlerG
